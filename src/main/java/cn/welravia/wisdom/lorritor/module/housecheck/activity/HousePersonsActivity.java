/*
 * Shows the residents of one room, lets the user open a resident's details or the room's visit
 * records, and submits a visit result for the room. initComponents wires the views, the two
 * ResponseCallbacks and the RoomApi, and initData then starts loadRoomDetail with roomId from the
 * intent. params collects roomId, buildingId and an optional taskId, and the submit dialog adds
 * verifyInfo to the same map before submitBuildingForm. DataMgr's shared refresh flag links this
 * screen to others: a successful submit sets it before finishing, and onResume reloads the list
 * whenever it finds it set.
 */
package cn.welravia.wisdom.lorritor.module.housecheck.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipDialog;
import app.dialog.TipsToast;

import api2.RoomApi;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 单元详情
 */
public class HousePersonsActivity extends BaseActivity {
	private RoomApi personLoader;
	/**
	 * Form parameters for the visit submission; filled in initData and completed with verifyInfo
	 * when the dialog is submitted.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private BaseTitleView titleBar;
	private ListViewNoScroll personList;
	private Button checkOverButton;// 完成按钮

	private String roomId;// 单元ID
	private String buildingId;// 楼栋ID
	private String roomNumber;// 房号
	private MapListAdapter adapter; 
	private List<Map<String, Object>> personItems = new ArrayList<Map<String, Object>>();
	
	private TipDialog verifyDialog;
	private ResultCallback personListCallback;// 房屋详情回调
	private ResultCallback verifyCallback;// 完成走访回调

	@Override
	protected void initComponents() {
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setTitletText("单元详情");
		titleBar.setRightButtonImage(R.drawable.house_add_record);// 添加走访记录按钮
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the visit records for this room; roomNumber is sent as empty text when it
				// was never set.
				Intent intent = new Intent(context, HouseRecordsActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("roomNumber",
						StringUtil.nullToEmpty(roomNumber));
				startActivity(intent);
			}
		});

		personList = (ListViewNoScroll) findViewById(R.id.housePersonList);
		adapter = new MapListAdapter(context, personItems,
				R.layout.house_person_item);
		personList.setAdapter(adapter);
		personList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (personItems.size() == 0) {
							return;
						}
						Intent intent = new Intent(context,
								HousePersonDetailActivity.class);
						// Here the position is used directly as the index, so position 0 opens the
						// first resident.
						intent.putExtra("ciRsId", personItems.get(position)
								.get("ciRsId").toString());
						intent.putExtra("roomNumber",
								StringUtil.nullToEmpty(roomNumber));
						startActivity(intent);
					}
				});

		checkOverButton = (Button) findViewById(R.id.checkOver);
		checkOverButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 提交走访
				// The dialog is created once and reused, so later taps show the same dialog with
				// the same submit listener.
				if (verifyDialog == null) {
					verifyDialog = new TipDialog(context, "走访情况",
							new TipDialog.OnTextSubmitListener() {
								@Override
								public void onSubmit(String verifyInfo) {
									params.put("verifyInfo", verifyInfo);
									// verifyCallback and personLoader are assigned further down in
									// initComponents, which has finished by the time a user can
									// submit.
									personLoader.submitBuildingForm(
											verifyCallback, params);
								}
							});
					verifyDialog.setCanceledOnTouchOutside(false);
				}
				verifyDialog.show();
			}
		});

		verifyCallback = new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject rs = new JSONObject(response);
					JSONObject data = rs.getJSONObject("data");
					String resultCode = data.getString("resultCode");
					// Only resultCode "0" counts as success, and the server's desc text is shown
					// in either case. The refresh flag is set before finishing so that a screen
					// checking DataMgr reloads its list.
					if ("0".equals(resultCode)) {
						DataMgr.getInstance().setRefreshList(true);
						TipsToast.showShortSmile(context,
								rs.getString("desc"));
						context.finish();
					} else {
						TipsToast.showShortError(context,
								rs.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(context, "提交失败");
				}
			}
		};

		personLoader = new RoomApi(context);

		personListCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);

				// The list is emptied before parsing so that a reload replaces the rows instead of
				// appending; on a parse error, the rows added before it stay.
				personItems.clear();
				try {
					JSONObject rs = new JSONObject(response);

					JSONObject data = rs.getJSONObject("data");

					JSONArray person = data.getJSONArray("itemList");

					// domain is put in front of every photoUrl below; if it is absent, getString
					// throws before the loop and the cleared list shows no rows.
					String domain = data.getString("domain");

					for (int i = 0; i < person.length(); i++) {
						Map<String, Object> personItem = new HashMap<String, Object>();
						JSONObject JSONpersonItem = person.getJSONObject(i);
						personItem.put("ciRsId",
								JsonUtil.getStringOrEmpty(JSONpersonItem, "ciRsId"));
						// isMaster first holds the raw text and is then replaced by a drawable id:
						// house_huzhu for "1" and transparent for anything else.
						String isMaster = JsonUtil.getStringOrEmpty(JSONpersonItem,
								"isMaster");
						personItem.put("isMaster", isMaster);
						// 户主 1显示户主图标，其他不显示
						if ("1".equals(isMaster)) {
							personItem.put("isMaster", R.drawable.house_huzhu);
						} else {
							personItem.put("isMaster",
									R.drawable.transparent);
						}
						// 性别 F女 M男
						if ("F".equals(JsonUtil.getStringOrEmpty(
								JSONpersonItem, "gender"))) {
							personItem.put("gender", R.drawable.house_woman);
						} else if ("M".equals(JsonUtil.getStringOrEmpty(
								JSONpersonItem, "gender"))) {
							personItem.put("gender", R.drawable.house_man);
						}
						// 头像
						personItem.put("photoUrl", domain +JsonUtil.getStringOrEmpty(JSONpersonItem,"photoUrl"));
						// 姓名
						personItem.put("name",
								JsonUtil.getStringOrEmpty(JSONpersonItem,"name"));
						// 电话号码
						personItem.put("phone", JsonUtil.getStringOrEmpty(JSONpersonItem,"residentMobile"));
						// 户籍地址
						personItem.put("residence","户籍地址："+ JsonUtil.getStringOrEmpty(JSONpersonItem,"residence"));
						// A gender other than F or M leaves the gender key unset, so that row gets
						// no gender icon. photoUrl is the domain plus the relative path; for
						// example, domain "D" and "p/1.jpg" give "Dp/1.jpg", and an empty path
						// yields just the domain.
						personItems.add(personItem);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					TipsToast.showShortError(context, "加载失败");
				}
			}
		};
		
		// The guide keeps appearing until the user taps it once, since only that tap stores
		// house_user_first_in as true.
		if (!PreferenceHelper.getBoolean(context, "house_user_first_in")) {
			showFirstInGuide();
		}
		
		// Clearing the flag here stops a true value left by another screen from making the first
		// onResume load the list a second time after initData.
		DataMgr.getInstance().setRefreshList(false);
	}

	@Override
	protected void initData() {
		// Without a roomId no request is made and the list stays empty.
		if (getIntent().getStringExtra("roomId") != null) {
			roomId = getIntent().getStringExtra("roomId");
			buildingId = getIntent().getStringExtra("buildingId");

			params.put("roomId", roomId);
			params.put("buildingId", buildingId);

			if (getIntent().getStringExtra("taskId") != null) {
				params.put("taskId", getIntent().getStringExtra("taskId"));
			}

			if (getIntent().getStringExtra("roomNumber") != null) {
				roomNumber = getIntent().getStringExtra("roomNumber");
				titleBar.setTitletText(roomNumber);
			}
			DialogHelper.showLoading(this);
			// The loading dialog opened here is closed in personListCallback.
			personLoader.loadRoomDetail(personListCallback, roomId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the shared flag was set while this screen was hidden, then clears the
		// flag so the next resume does not reload again.
		if (DataMgr.getInstance().isRefreshList()) {
			DialogHelper.showLoading(context);
			personLoader.loadRoomDetail(personListCallback, roomId);
			DataMgr.getInstance().setRefreshList(false);
		}
	}
	
	private void showFirstInGuide() {
		// Full-screen guide overlay; the click listener sits on the parent of the
		// ivNavigater_clickable image, so a tap on that container dismisses it.
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.house_person_activity);
		ImageView iv = (ImageView) dialog.findViewById(R.id.ivNavigater_clickable);
		((View) iv.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceHelper.putBoolean(context, "house_user_first_in", true);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.house_persons_activity;
	}

}
