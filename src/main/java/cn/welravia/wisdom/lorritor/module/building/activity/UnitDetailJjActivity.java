/*
 * Read-only detail screen for one unit in the variant that lacks the unit-nature field. Its title
 * button opens UnitAddJjActivity with the same ids and closes this screen. initData loads the
 * detail only when all three ids arrive in the intent. It then fills fields by tag, maps the
 * unit-use code to its label, and shows either the image or the description text.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import building.request.BuildingBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单元的详情（jj）
 *
 */
public class UnitDetailJjActivity extends BaseActivity {

	private BaseTitleView titleView;

	// 房屋id
	private String roomId;
	// 楼宇id
	private String buildingId;
	// 组织id
	private String orgId;

	private BuildingBo unitService;

	// 展示详情字段
	private LinearLayout contentLayout;
	private ExpandTableText unitUsesText;
	private ExpandImageShow houseStructureImage;
	private ExpandText houseDescText;

	@Override
	protected int getMainContentViewId() {
		return R.layout.buildeing_unit_detail_jj_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("单元详情");
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnitDetailJjActivity.this.activity,
						UnitAddJjActivity.class);
				// Passing roomId makes UnitAddJjActivity.initData load the record and switch to
				// edit mode. Finishing this screen removes it from the back stack.
				intent.putExtra("roomId", roomId);
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("orgId", orgId);
				UnitDetailJjActivity.this.startActivity(intent);
				UnitDetailJjActivity.this.finish();
			}
		});

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		unitUsesText = (ExpandTableText) contentLayout
				.findViewWithTag("unitUses");
		houseStructureImage = (ExpandImageShow) contentLayout
				.findViewWithTag("houseStructure");
		houseDescText = (ExpandText) contentLayout.findViewWithTag("houseDesc");

		unitService = new BuildingBo(this.activity);
	}

	@Override
	protected void initData() {
		// 如果为新增，则不走该方法
		if (getIntent().getStringExtra("buildingId") != null
				&& getIntent().getStringExtra("roomId") != null
				&& getIntent().getStringExtra("orgId") != null) {
			buildingId = getIntent().getStringExtra("buildingId");
			roomId = getIntent().getStringExtra("roomId");
			orgId = getIntent().getStringExtra("orgId");

			// 加载详情
			DialogHelper.showLoading(this.activity);
			unitService.loadRoomDetail(new ResponseCallback(this.activity) {
				@Override
				protected void onSuccess2(String result) {
					DialogHelper.dismissLoading(UnitDetailJjActivity.this.activity);
					List<String> pre = new ArrayList<String>();
					try {
						JSONObject json = new JSONObject(result);
						JSONObject data = json.getJSONObject("data");
						JSONObject detail = data.getJSONObject("detail");
						String domain = data.getString("domain");
						String houseStructure = JsonUtil.getStringOrEmpty(detail, "houseStructure");
						// The domain prefix is joined to the relative houseStructure path. The
						// result is used only when that path is non-empty.
						pre.add(domain+houseStructure);
						FormViewHelper.setValuesFromJson(contentLayout, detail);
						// Set after the generic fill, so the label replaces whatever the tag-based
						// fill wrote. An unknown code relies on DictListUtils for its result.
						unitUsesText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getUnitUses(),
								JsonUtil.getStringOrEmpty(detail, "unitUses")));

						// 加载图片
						if (!"".equals(houseStructure)) {
							houseStructureImage.showImagePaths(pre);
						}else{
							houseStructureImage.setVisibility(View.GONE);
							houseDescText.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						// Errors are only printed, so a malformed response leaves the screen
						// partly filled.
						e.printStackTrace();
					}
				}
			}, roomId);

		}
	}

}
