/*
 * Shows one room's details and the list of its residents. loadData parses the "json" intent extra
 * into a map and fills each ExpandText, using "暂无" when a value is missing or is not a String.
 * When both buildingId and roomId are strings, it requests the residents from
 * ApiUrls.ROOM_RESIDENTS and fills ResidentAdapter with the result. Tapping a row opens the
 * person's details. A long press asks for confirmation and then deregisters the person through
 * cancelTask, reloading the list when the result code is "0". onResume also reloads once whenever
 * the shared DataMgr refresh flag is set.
 */
package cn.welravia.wisdom.lorritor.module.comingcheck.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiUrls;
import app.contradiction.task.ContradictionTaskBo;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
import app.http.HttpRequest;
import callback2.UploadTask;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋详情及住户列表
 */
public class UnitDetailActivity extends BaseDetailActivity {

	/**
	 * The list, the empty-state view and the adapter are assigned in loadData, not in initContent,
	 * and loadResidents uses all three.
	 */
	private ListView listView;
	private TextView emptyView;
	private ResidentAdapter adapter;
	/**
	 * Created at the end of loadData; the deregistration confirm and onBackPressedAction both
	 * use it.
	 */
	private ContradictionTaskBo cancelTask;
	/**
	 * buildingId and roomId are filled only when both appear as Strings in the intent JSON. They
	 * are reused by the add-resident button, by the onResume reload and by the reload after a
	 * deregistration.
	 */
	private String buildingId;
	private String roomId;
	private BaseMenuView menuView;
	/**
	 * Each loadResidents call appends its UploadTask here.
	 */
	private List<UploadTask> tasks = new ArrayList<UploadTask>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("房屋详情");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// The detail screen has no footer actions, so the footer bar is hidden.
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.unit_detail_activity;
	}

	@Override
	protected void initContent() {
		menuView = (BaseMenuView) findViewById(R.id.personTop);

		// The menu's expand image opens the add-resident screen for this room.
		menuView.setExpendImageVisibility(View.VISIBLE);
		menuView.setExpendImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(getBaseContext(),
						PopulationAddActivity.class);
				// The extras carry the ids that loadData stored. They are null if the JSON did not
				// hold both ids as Strings.
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("roomId", roomId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载楼宇、单元详情
	 */
	@Override
	protected void loadData() {
		// The room's fields come from a JSON string passed by the caller, parsed below into an
		// ordered map.
		String json = getIntent().getStringExtra("json");

		// The adapter and empty view must exist before loadResidents runs, because its callback
		// writes to both.
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new ResidentAdapter(context);
		listView.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.no_data);

		Map<String, Object> map = JsonUtil.toLinkedHashMap(json);
		Object urlRoomDesignPic2d = map.get("urlRoomDesignPic2d");
		// instanceof String is false both for a missing key and for a non-String value such as an
		// Integer. For such values the image is skipped here, and the text fields below show "暂无".
		boolean isExist = (urlRoomDesignPic2d instanceof String);
		if (isExist) {
			ImageView ima = (ImageView) findViewById(R.id.urlRoomDesignPic2d_ima);
			ImageLoader.getInstance().displayImage(context, ima, FileUtils.normalizeUrl((String) urlRoomDesignPic2d));
		}

		Object unitCode = map.get("unitCode");
		ExpandText unitCodeText = (ExpandText) findViewById(R.id.unitCode_tv);
		isExist = (unitCode instanceof String);
		if (isExist) {
			unitCodeText.setValue((String) unitCode);
		} else {
			unitCodeText.setValue("暂无");
		}

		// This local roomId shadows the field of the same name, and the field is set from it
		// below.
		Object roomId = map.get("roomId");
		ExpandText roomIdText = (ExpandText) findViewById(R.id.roomId_tv);
		isExist = (roomId instanceof String);
		if (isExist) {
			roomIdText.setValue((String) roomId);
		} else {
			roomIdText.setValue("暂无");
		}

		Object designType = map.get("designType");
		ExpandText designTypeText = (ExpandText) findViewById(R.id.designType_tv);
		isExist = (designType instanceof String);
		if (isExist) {
			designTypeText.setValue((String) designType);
		} else {
			designTypeText.setValue("暂无");
		}

		Object floor = map.get("floor");
		ExpandText floorText = (ExpandText) findViewById(R.id.floor_tv);
		isExist = (floor instanceof String);
		if (isExist) {
			floorText.setValue((String) floor);
		} else {
			floorText.setValue("暂无");
		}
		Object constructionArea = map.get("constructionArea");
		ExpandText constructionAreaText = (ExpandText) findViewById(R.id.constructionArea_tv);
		isExist = (constructionArea instanceof String);
		if (isExist) {
			constructionAreaText.setValue((String) constructionArea);
		} else {
			constructionAreaText.setValue("暂无");
		}
		Object usedArea = map.get("usedArea");
		ExpandText usedAreaText = (ExpandText) findViewById(R.id.usedArea_tv);
		isExist = (usedArea instanceof String);
		if (isExist) {
			usedAreaText.setValue((String) usedArea);
		} else {
			usedAreaText.setValue("暂无");
		}

		Object buildingId = map.get("buildingId");
		isExist = (buildingId instanceof String);
		// Residents are loaded only when both ids are Strings. Otherwise the list stays empty and
		// the two id fields stay null.
		isExist = isExist && (roomId instanceof String);

		if (isExist) {
			this.buildingId = buildingId.toString();
			this.roomId = roomId.toString();
			loadResidents(buildingId.toString(), roomId.toString());
		}

		// cancelTask is created after the resident request is sent. It is needed by the long-press
		// deregistration, which is only reachable once rows exist, and by onBackPressedAction.
		cancelTask = new ContradictionTaskBo(context);

	}

	/**
	 * 加载住户
	 */
	private void loadResidents(final String buildingId, String roomId) {
		// The request carries the common parameters from RequestHelper plus the room and building
		// ids.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.ROOM_RESIDENTS);
		RequestHelper.attachCommonParams(httpRequest, this);
		httpRequest.setParam("roomId", roomId);
		httpRequest.setParam("buildingId", buildingId);

		UploadTask uploadTask = new UploadTask(httpRequest,
				new ResponseCallback(this) {

					@Override
					public void onSuccess2(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray data = jsonObject.getJSONArray("data");

							// Old rows are cleared before adding, so a reload replaces the list.
							// ArrayAdapter redraws after each add by default.
							adapter.clear();
							JSONObject d = null;
							int len = data.length();
							// An empty data array shows emptyView. For example, a response of
							// {"data":[]} gives len 0 and shows the "no data" text.
							if (len > 0) {
								emptyView.setVisibility(View.GONE);
								for (int i = 0; i < len; i++) {
									d = data.getJSONObject(i);
									adapter.add(d);
								}
							}else{
								emptyView.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This runs after both a successful parse and a JSONException, so the
						// loading dialog closes in either case.
						DialogHelper.dismissLoading(UnitDetailActivity.this);
					}

					@Override
					public void onError(RequestError error) {
						super.onError(error);
						// After the base error handling, the empty view is shown.
						emptyView.setVisibility(View.VISIBLE);
					}

				});
		uploadTask.start();
		// A loading dialog opens for each request, and onSuccess2 closes it.
		DialogHelper.showLoading(context);
		tasks.add(uploadTask);
	}

	/**
	 * setTextOrDefault skips a null view. data.isNull is true both for a missing key and for a
	 * JSON null, and either case shows "暂无".
	 */
	private void setTextOrDefault(JSONObject data, final String key, View tv)
			throws JSONException {
		if (tv != null) {
			TextView tv2 = ((TextView) tv);
			if (data.isNull(key)) {

				tv2.setText("暂无");
			} else {
				tv2.setText(data.getString(key));
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag lives on the DataMgr singleton. It is cleared right after the reload, so each
		// time another screen sets it, exactly one reload happens here.
		boolean isRefresh = DataMgr.getInstance().isRefreshList();
		if (isRefresh) {
			loadResidents(buildingId, roomId);
			DataMgr.getInstance().setRefreshList(false);
		}
	}

	@Override
	protected void onBackPressedAction() {
		// Leaving the screen cancels the deregistration task.
		cancelTask.cancelTask();
	}

	/**
	 * ResidentAdapter is a raw ArrayAdapter created with resource 0. getView therefore inflates
	 * popu_item itself and reuses convertView when one is passed in.
	 */
	private class ResidentAdapter extends ArrayAdapter {
		public ResidentAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.popu_item, null);
			}

			final View frontView = convertView.findViewById(R.id.front);
			final JSONObject data = (JSONObject) getItem(position);

			TextView name_tv = (TextView) convertView.findViewById(R.id.name);
			TextView birthday_tv = (TextView) convertView.findViewById(R.id.birthday_tv);
			// The phone view is found by its tag "residentMobile", not by an id.
			TextView residentMobile_tv = (TextView) convertView.findViewWithTag("residentMobile");
			TextView addr_tv = (TextView) convertView.findViewById(R.id.addr_tv);

			try {

				setTextOrDefault(data, "name", name_tv);
				setTextOrDefault(data, "birthday", birthday_tv);
				setTextOrDefault(data, "phone", residentMobile_tv);
				setTextOrDefault(data, "residenceAddr", addr_tv);

				final ImageView imageSex = (ImageView) convertView
						.findViewById(R.id.image_sex);
				final ImageView party_img = (ImageView) convertView
						.findViewById(R.id.party_img);
				final ImageView photo_ima = (ImageView) convertView
						.findViewById(R.id.photo_ima);

				// getString throws if ciRsId or rsRoomId is missing. The rest of this row's
				// binding, including the listeners and images, is then skipped.
				final String ciRsId = data.getString("ciRsId");
				final String rsRoomId = data.getString("rsRoomId");

				frontView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(getBaseContext(),
								PopulationDetailActivity.class);
						intent.putExtra("ciRsId", ciRsId);
						startActivity(intent);
					}
				});
				frontView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						// Choosing "是" sends a deregistration for this row's rsRoomId.
						DialogHelper.showConfirm(context, "提示", "确定要注销该人员吗",
								"是", "否", new DialogHelper.DialogClickListener() {
									@Override
									public void onClick3(DialogInterface dialog,
											int which) {

										DialogHelper.showLoading(
												context, "正在注销，请稍后...");

										cancelTask
												.queryByRoomIds(
														new ResponseCallback(
																context) {
															@Override
															protected void onSuccess2(
																	String response) {

																try {
																	JSONObject jsonObject = new JSONObject(
																			response);
																	JSONObject itemList = jsonObject
																			.getJSONObject("data");

																	String resultCode = itemList
																			.getString("resultCode");
																	// resultCode "0" counts as success and reloads the
																	// residents with the activity's stored ids. Any
																	// other code shows a "删除失败" toast.
																	if ("0".equals(resultCode)) {

																		loadResidents(buildingId, roomId);

																	} else {

																		TipsToast.showShortError(context,
																				"删除失败");

																	}

																} catch (Exception e) {
																	e.printStackTrace();
																}finally{
																	// The finally block closes the dialog whether
																	// parsing succeeds or throws.
																	DialogHelper.dismissLoading(context);
																}
															}
														}, rsRoomId);

									}
								}, null);
						// true consumes the long press, so releasing it does not fire the click
						// listener.
						return true;
					}
				});

				String photoUrl = data.getString("photoUrl");
				// An empty value, a blank value or the literal text "null" all count as no photo.
				// The image is then cleared so that a reused row does not keep the previous
				// resident's photo.
				if (photoUrl != null && photoUrl.trim().length() != 0
						&& !photoUrl.equalsIgnoreCase("null")) {
					ImageLoader.getInstance().displayImage(UnitDetailActivity.this,
							photo_ima, FileUtils.normalizeUrl(photoUrl));
				} else {
					photo_ima.setImageBitmap(null);
				}
				String gender = data.getString("gender");
				// Gender is matched without regard to case: "F" shows the woman icon, "M" shows
				// the man icon, and any other value hides the icon while keeping its space.
				if ("F".equalsIgnoreCase(gender)) {
					imageSex.setBackgroundResource(R.drawable.woman_icon);
					imageSex.setVisibility(View.VISIBLE);

				} else if ("M".equalsIgnoreCase(gender)) {
					imageSex.setBackgroundResource(R.drawable.man_icon);
					imageSex.setVisibility(View.VISIBLE);
				} else {
					imageSex.setVisibility(View.INVISIBLE);
				}

				String residentPolitics = data.getString("residentPolitics");
				// The party icon's bitmap is cleared unless residentPolitics equals "党员". When it
				// matches, the icon is left as it is.
				if (!"党员".equalsIgnoreCase(residentPolitics)) {
					party_img.setImageBitmap(null);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
}
