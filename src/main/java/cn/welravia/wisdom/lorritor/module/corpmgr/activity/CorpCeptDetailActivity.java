/*
 * Shows a company department's name and the people who belong to it. The name is taken directly
 * from the name intent extra. loadData sends cbiId and corpDepartmentId through
 * LorritorService.updateForm. The callback then clears popItems, copies each itemList entry's text
 * fields into a map, adds a drawable id for gender and refreshes popAdapter. It also closes the
 * loading dialog that loadData opened.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.view.View;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import app.lorritor.remote.LorritorService;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpCeptDetailActivity extends BaseDetailActivity {

	private ListView popList;
	private ExpandText nameView;
	private List<Map<String, Object>> popItems = new ArrayList<Map<String, Object>>();
	private MapListAdapter popAdapter;
	private Map<String, String> queryParams = new HashMap<String, String>();
	private LorritorService ceptRequest;

	@Override
	protected void initViews() {
		titleBar.setTitletText("部门详情");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.corpcept_detail;
	}

	@Override
	protected void initContent() {
		ceptRequest = new LorritorService(context);
		nameView = (ExpandText) findViewById(R.id.name);
		// The header name appears straight from the extra, without waiting for the response.
		nameView.setValue(getIntent().getStringExtra("name"));
		popList = (ListView) findViewById(R.id.poplist);
		popAdapter = new MapListAdapter(context, popItems,
				R.layout.corpcept_pop_list_item);
		popList.setAdapter(popAdapter);
	}

	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);
		// Both ids are read from the intent on each load; a missing extra is put into the map as
		// null.
		queryParams.put("cbiId", getIntent().getStringExtra("cbiId"));
		queryParams.put("corpDepartmentId", getIntent()
				.getStringExtra("corpDepartmentId"));
		ceptRequest.updateForm(queryParams, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String responseString) {
				DialogHelper.dismissLoading(context);
				// Cleared before parsing, so a reload replaces the rows instead of appending to
				// them.
				popItems.clear();
				try {
					JSONObject object = new JSONObject(responseString);
					JSONObject dataObject = object.getJSONObject("data");
					JSONArray array = dataObject.getJSONArray("itemList");
					for (int i = 0; i < array.length(); i++) {
						Map<String, Object> params = new HashMap<String, Object>();
						JSONObject itemObject = (JSONObject) array.get(i);
						// getString throws JSONException when a key is absent, so each listed
						// field must exist in every item or parsing stops at that item.
						params.put("name",
								StringUtil.nullToEmpty(itemObject
										.getString("name")));
						params.put("birthday",
								StringUtil.nullToEmpty(itemObject
										.getString("birthday")));
						params.put("phone",
								StringUtil.nullToEmpty(itemObject
										.getString("phone")));
						params.put("residence",
								StringUtil.nullToEmpty(itemObject
										.getString("residence")));
						params.put("corpCiRsBirthdayStr",
								StringUtil.nullToEmpty(itemObject
										.getString("corpCiRsBirthdayStr")));
						params.put("ciRsId",
								StringUtil.nullToEmpty(itemObject
										.getString("ciRsId")));
						params.put("residentMobile",
								StringUtil.nullToEmpty(itemObject
										.getString("residentMobile")));
						params.put("corpCiRsId",
								StringUtil.nullToEmpty(itemObject
										.getString("corpCiRsId")));
						params.put("curDuty",
								StringUtil.nullToEmpty(itemObject
										.getString("curDuty")));
						params.put("identityCard",
								StringUtil.nullToEmpty(itemObject
										.getString("identityCard")));
						params.put("corpDepartmentId",
								StringUtil.nullToEmpty(itemObject
										.getString("corpDepartmentId")));
						params.put("corpDepartmentName", StringUtil
								.nullToEmpty(itemObject
										.getString("corpDepartmentName")));
						params.put("familySn",
								StringUtil.nullToEmpty(itemObject
										.getString("familySn")));
						String manOrWoman = StringUtil.nullToEmpty(itemObject
								.getString("gender"));
						// The gender key holds a drawable resource id, not text; any value other
						// than 男 or 女 leaves the key unset for that row.
						if ("男".equalsIgnoreCase(manOrWoman)) {
							params.put("gender", R.drawable.man_icon);
						} else if ("女".equalsIgnoreCase(manOrWoman)) {
							params.put("gender", R.drawable.woman_icon);
						}
						popItems.add(params);
					}
					popAdapter.notifyDataSetChanged();
				} catch (JSONException e1) {
					// Rows parsed before the failing item are still shown, since popItems was
					// filled up to that point.
					popAdapter.notifyDataSetChanged();
					e1.printStackTrace();
				} finally {
					// Runs even after a JSON failure, so the loading dialog does not stay open
					// when parsing stops early.
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}

	@Override
	protected void onBackPressedAction() {
	}

}
