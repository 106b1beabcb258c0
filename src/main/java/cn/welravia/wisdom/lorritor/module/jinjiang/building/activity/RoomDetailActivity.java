/*
 * Shows the detail screen for one room. It reads roomId and buildingId from the launching Intent,
 * requests the room record, and fills the building, record, rental, owner and agent form sections
 * from the nested JSON response. The request callback writes into the views and into moreMenu, so
 * both must already be set up by initComponents. The rental section is shown only when the record
 * is marked rented and the response carries a non-null rents object. Each menu entry forwards the
 * same room and building ids to its target screen.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.NumberUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.building.api.BuildingApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomDetailActivity extends BaseActivity {

	private BuildingApi roomRequest;
	private BaseTitleView titleView;
	private LinearLayout buildingLayout, recordLayout, areaRoomRentLayout, ownerLayout, agentLayout;
	private BaseMenuView rentalTitle;
	private ExpandText isRentText, signedContractText, floorText, unitNatureText, 
	                   roomTypeText, buildingUsesText, constructionAreaText, rentAreaText;
	private ExpandImageShow floorImages;
	/**
	 * Holds only roomId, which is sent as the parameter map for requestMs.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Raw flag strings from the response: "1" is shown as 是 and every other value, including a
	 * missing one, as 否.
	 */
	private String signedContract, isRent;
	/**
	 * Built by initMenu with two fixed entries. A third entry is appended after a successful load
	 * of a rented room.
	 */
	private MenuPopup moreMenu;
	private String roomId, buildingId;

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("房屋详情");
		titleView.setRightButtonImage(R.drawable.hc_head_more);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is centred against buildingLayout, which is assigned just below,
				// before any click can happen.
				moreMenu.showAtCenter(buildingLayout);
			}
		});

		buildingLayout = (LinearLayout) findViewById(R.id.buildingLayout);
		recordLayout = (LinearLayout) findViewById(R.id.recordLayout);
		areaRoomRentLayout = (LinearLayout) findViewById(R.id.areaRoomRent);
		rentalTitle = (BaseMenuView) findViewById(R.id.rentalTitle);
		ownerLayout = (LinearLayout) findViewById(R.id.owerLayout);
		agentLayout = (LinearLayout) findViewById(R.id.agentLayout);

		// Each field is found by tag inside its own section layout. A tag that is missing from
		// that section would leave the field null and fail when it is first used.
		floorText = (ExpandText) recordLayout.findViewWithTag("floor");
		constructionAreaText = (ExpandText) recordLayout.findViewWithTag("constructionArea");
		isRentText = (ExpandText) recordLayout.findViewWithTag("isRent");

		signedContractText = (ExpandText) areaRoomRentLayout.findViewWithTag("signedContract");
		rentAreaText = (ExpandText) areaRoomRentLayout.findViewWithTag("rentArea");
		unitNatureText = (ExpandText) recordLayout.findViewWithTag("unitNature");
		roomTypeText = (ExpandText) recordLayout.findViewWithTag("roomType");
		buildingUsesText = (ExpandText) recordLayout.findViewWithTag("buildingUses");

		// Floor images are display-only here, so the add button is hidden.
		floorImages = (ExpandImageShow) agentLayout.findViewWithTag("floorStructure");
		floorImages.setAddBtnVisibility(View.GONE);

		roomRequest = new BuildingApi(context);
		initMenu();
	}

	@Override
	protected void initData() {
		// Missing extras leave the ids null. Without roomId no request is sent and the screen
		// stays empty.
		if (getIntent().getStringExtra("buildingId") != null) {
			buildingId = getIntent().getStringExtra("buildingId");
		}
		if (getIntent().getStringExtra("roomId") != null) {
			roomId = getIntent().getStringExtra("roomId");
			System.out.println("detail roomId:" + roomId);
			params.put("roomId", roomId);
			// The loading dialog stays up until onSuccess2 dismisses it, which is the first thing
			// onSuccess2 does.
			DialogHelper.showLoading(context);
			roomRequest.requestMs(params, new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String resp) {
					DialogHelper.dismissLoading(RoomDetailActivity.this.context);
					try {
						JSONObject reJsonObject = new JSONObject(resp);
						// getJSONObject and getString throw if data, domain, areaBuildingInfo,
						// record, agentRs or owner is absent. That jumps to the catch block,
						// leaving every section unfilled.
						JSONObject dataObject = reJsonObject.getJSONObject("data");
						String attPath = dataObject.getString("domain");
						JSONObject buildingObject = dataObject.getJSONObject("areaBuildingInfo");
						JSONObject recordObject = dataObject.getJSONObject("record");
						JSONObject agentRsObject = dataObject.getJSONObject("agentRs");
						JSONObject ownerObject = dataObject.getJSONObject("owner");

						// Generic tag-based filling runs first; the lines that follow overwrite
						// specific fields with formatted text, so they must come after it.
						FormViewHelper.setValuesFromJson(buildingLayout, buildingObject);
						FormViewHelper.setValuesFromJson(recordLayout, recordObject);
						// A non-empty floor such as "3" becomes "3 层"; an empty value is shown as
						// empty.
						floorText.setValue("".equals(JsonUtil.getStringOrEmpty(recordObject, "floor"))?"":JsonUtil.getStringOrEmpty(recordObject, "floor") + " 层");
						if (recordObject.has("constructionArea")) {
							String constructionArea = JsonUtil.getStringOrEmpty(recordObject, "constructionArea");
							// If the area is blank, the field keeps whatever setValuesFromJson put
							// there; otherwise the " 平方米" unit is appended.
							if (!StringUtil.isBlankOrNullString(constructionArea)) {
								String value = NumberUtils.trimTrailingZeros(constructionArea);
								constructionAreaText.setValue(value + " 平方米");
							}
						}
						isRent = JsonUtil.getStringOrEmpty(recordObject, "isRent");
						isRentText.setValue("1".equals(isRent) ? "是" : "否");
						// All three conditions are needed: a rents key, a non-null value, and
						// isRent equal to "1".
						if (dataObject.has("rents") && !dataObject.isNull("rents") && "1".equals(isRent)) {
							rentalTitle.setVisibility(View.VISIBLE);
							areaRoomRentLayout.setVisibility(View.VISIBLE);
							JSONObject rentsObject = dataObject.getJSONObject("rents");

							FormViewHelper.setValuesFromJson(areaRoomRentLayout, rentsObject);

							// A blank signedContract leaves the field as setValuesFromJson filled
							// it.
							if (!StringUtil.isBlankOrNullString(JsonUtil.getStringOrEmpty(rentsObject, "signedContract"))) {
								signedContract = JsonUtil.getStringOrEmpty(rentsObject, "signedContract");
								signedContractText.setValue("1".equals(signedContract) ? "是" : "否");
							}
							if (rentsObject.has("rentArea")) {
								String rentArea = JsonUtil.getStringOrEmpty(rentsObject, "rentArea");
								if (!StringUtil.isBlankOrNullString(rentArea)){
									String value = NumberUtils.trimTrailingZeros(rentArea);
									// Unlike constructionArea, rentArea is shown without a unit
									// suffix.
									rentAreaText.setValue(value);
								}
							}
						} else {
							rentalTitle.setVisibility(View.GONE);
							areaRoomRentLayout.setVisibility(View.GONE);
						}
						// Each code is turned into display text using a dictionary list taken from
						// the same response. Note that buildingUses is looked up in the "unitUses"
						// list.
						unitNatureText.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(dataObject, "unitNature"), JsonUtil.getStringOrEmpty(recordObject, "unitNature")));
						roomTypeText.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(dataObject, "roomType"), JsonUtil.getStringOrEmpty(recordObject, "roomType")));
						buildingUsesText.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(dataObject, "unitUses"), JsonUtil.getStringOrEmpty(recordObject, "buildingUses")));

						// This entry is added only if parsing gets this far, so a failure earlier
						// in the callback leaves just the two fixed menu entries.
						if ("1".equals(isRent)) {
							moreMenu.addItem("出租屋信息", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(RoomDetailActivity.this.context, RentDetailActivity.class);
									intent.putExtra("roomId", roomId);
									startActivity(intent);
									moreMenu.dismiss();
								}
							});
						}
						//将 rs* 字段映射为表单使用的字段名
						ownerObject.put("partyName", ownerObject.optString("rsName", ""));
						ownerObject.put("certTypeCN", ownerObject.optString("rsCardTypeLabel", ""));
						ownerObject.put("mobilePhone", ownerObject.optString("rsPhone", ""));
						ownerObject.put("identityCard", ownerObject.optString("rsCardCode", ""));
						
						// optString turns any missing rs* field into an empty string, so the
						// mapped keys always exist before the form is filled.
						agentRsObject.put("partyName", agentRsObject.optString("rsName", ""));
						agentRsObject.put("certTypeCN", agentRsObject.optString("rsCardTypeLabel", ""));
						agentRsObject.put("mobilePhone", agentRsObject.optString("rsPhone", ""));
						agentRsObject.put("identityCard", agentRsObject.optString("rsCardCode", ""));
						
						// Must run after the put calls above so the form sees partyName,
						// certTypeCN, mobilePhone and identityCard.
						FormViewHelper.setValuesFromJson(ownerLayout, ownerObject);
						FormViewHelper.setValuesFromJson(agentLayout, agentRsObject);

						List<String> pics = new ArrayList<String>();
						// A missing attList throws here, after the other sections have already
						// been filled, and still shows the failure toast.
						JSONArray picArray = dataObject.getJSONArray("attList");
						if (picArray != null && picArray.length() > 0) {
							for (int i = 0; i < picArray.length(); i++) {
								// The URL is built by plain concatenation with no separator added:
								// domain "base" and attPath "/a.jpg" give "base/a.jpg".
								pics.add(attPath + JsonUtil.getStringOrEmpty(picArray.getJSONObject(i), "attPath"));
							}
							// An empty attachment list leaves floorImages untouched.
							floorImages.showImagePaths(pics);
						}

					} catch (Exception e) {
						// Any parse or view error ends up here; the dialog was already dismissed
						// at the top of the callback.
						e.printStackTrace();
						Toast.makeText(RoomDetailActivity.this.context, "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	
	/**
	 * Adds the two entries that are always present. Both pass buildingId and roomId, which may be
	 * null if the Intent lacked them.
	 */
	private void initMenu() {
		moreMenu = new MenuPopup(context);
		moreMenu.addItem("房屋编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RoomAddActivity.class);
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("roomId", roomId);
				startActivity(intent);
				moreMenu.dismiss();
				
			}
		});

		moreMenu.addItem("居住信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PopuListActivity.class);
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("roomId", roomId);
				startActivity(intent);
				moreMenu.dismiss();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.jj_building_room_detail_activity;
	}

}
