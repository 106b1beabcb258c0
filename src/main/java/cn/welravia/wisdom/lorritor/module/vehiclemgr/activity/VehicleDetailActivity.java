/*
 * Read-only detail screen for one vehicle. initData takes "idRsCar" from the intent, shows a
 * loading dialog and fetches the record through CarBo; the callback fills the tagged ExpandText
 * fields from "detail", then rewrites type, dates and price into display form and shows or hides
 * the photo. The title's right button hands the same id to VehicleAddActivity for editing and
 * closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.vehiclemgr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import http2.ResponseCallback;

import app.net.car.CarBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VehicleDetailActivity extends BaseActivity {

	private BaseTitleView titleView;
	private LinearLayout contentLayout;
	private ExpandImageShow carPicView;

	private String vehicleId;

	private ExpandText rcTypeText;

	private ExpandText regDateText;

	private ExpandText validateDateText;

	private ExpandText insureDateText;

	private ExpandText rcCarPriceText;

	private CarBo vehicleService;

	private ExpandText picDescText;

	@Override
	protected int getMainContentViewId() {
		return R.layout.vehicle_mgr_detail_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("车辆信息详情");
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView
				.setRightButtonOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext, VehicleAddActivity.class);
						intent.putExtra("idRsCar", vehicleId);
						startActivity(intent);
						// Finishing here means this screen is not left below the edit form.
						finish();
					}

				});

		contentLayout = (LinearLayout) this
				.findViewById(R.id.contentLayout);

		rcTypeText = (ExpandText) contentLayout.findViewWithTag("rcType");
		regDateText = (ExpandText) contentLayout.findViewWithTag("regDate");
		validateDateText = (ExpandText) contentLayout.findViewWithTag("validateDate");
		insureDateText = (ExpandText) contentLayout.findViewWithTag("insureDate");
		rcCarPriceText = (ExpandText) contentLayout.findViewWithTag("rcCarPrice");

		carPicView = (ExpandImageShow) findViewById(R.id.carPic);
		picDescText = (ExpandText) findViewById(R.id.picDesc);

		vehicleService = new CarBo(mContext);

	}

	@Override
	protected void initData() {
		// Without the extra nothing is requested and every field stays empty.
		if (getIntent().getStringExtra("idRsCar") != null) {

			vehicleId = getIntent().getStringExtra("idRsCar");
			
			DialogHelper.showLoading(mContext);

			vehicleService.loadCarById(vehicleId, new ResponseCallback(mContext) {

				@Override
				protected void onSuccess2(String json) {
					DialogHelper.dismissLoading(mContext);
					List<String> photoPaths = new ArrayList<String>();

					try {
						JSONObject jsResult = new JSONObject(json)
								.getJSONObject("data");
						JSONObject detail = jsResult.getJSONObject("detail");
						String domain = jsResult.getString("domain");

						String photoPath = JsonUtil.getStringOrEmpty(detail,"carPhotoUrl");

						String url = domain + photoPath;
						// The URL is added even when the path is empty, but it is shown only in
						// the non-empty branch below.
						photoPaths.add(url);

						FormViewHelper.setValuesFromJson(contentLayout, detail);

						// The stored type code is turned into its label using the dictionary list
						// that VehicleListActivity saved into DataManager.
						rcTypeText.setValue(DictListUtils.findTextByValue(DataManager.getInstance().getRcType(), 
										JsonUtil.getStringOrEmpty(detail, "rcType")));
						regDateText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "regDate")));
						validateDateText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "validateDate")));
						insureDateText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(detail, "insureDate")));
						// Appends the 万元 unit, so "12.5" becomes "12.5万元"; an empty price shows
						// the unit alone.
						rcCarPriceText.setValue(
								JsonUtil.getStringOrEmpty(detail, "rcCarPrice") + "万元");

						if (!"".equals(photoPath)) {
							carPicView.showImagePaths(photoPaths);
						}else{
							// With no photo, the image view is hidden and the picDesc text is
							// shown in its place.
							carPicView.setVisibility(View.GONE);
							picDescText.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {
						// Any missing key or malformed response ends up here and is reported to
						// the user as a load failure.
						e.printStackTrace();
						Toast.makeText(mContext, "车辆信息加载失败", Toast.LENGTH_SHORT).show();
					}
				}

			});
		}
	}

}
