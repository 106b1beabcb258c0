/*
 * Shows one dispute mediation record. The mediationId extra is sent with isAbbreviation "1"; the
 * response's data object carries the record, involved people, attachments, the file domain and
 * dictionaries that turn codes into labels. The callback fills the base section, one person card
 * per involved person, images and audio players from attachments, and the mediation result
 * section, hidden unless status is "3". When the Intent's disputeStatus is "1", a title-bar menu
 * offers editing and reporting, each leaving this screen.
 */
package cn.welravia.wisdom.lorritor.module.gsdispute.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.model.eventtype.AudioPlayer;

import app.dispute.request.DisputeRequestService;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.AudioUnitView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 矛盾纠纷详情
 * 
 */
public class GsDisputeDetailActivity extends BaseActivity {

	/**
	 * Created only when disputeStatus is "1"; otherwise it stays null and the right button stays
	 * hidden.
	 */
	private MenuPopup actionMenu;

	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private LinearLayout personLayout;
	private TextView noDataView;
	private LinearLayout mediaLayout;
	private BaseMenuView mediaMenu; // 纠纷调解

	private ExpandImageShow attachView; // 附件信息

	private ExpandText disputeTypeText; // 纠纷类型
	private ExpandText mediationTypeText;
	private ExpandText disputeScaleText;
	private ExpandText scopeText;
	private ExpandText eventNatureText;
	private ExpandText involveNumText;
	private ExpandText involvedAmountText;
	private ExpandText happenTimeText;
	private ExpandText acceptedDateText;
	private ExpandText createTimeText;
	private ExpandText isSuccessText;

	private DisputeRequestService mediationApi;

	/**
	 * Set in initData from the Intent; both menu actions send it.
	 */
	private String mediationId;
	private LinearLayout audioLayout; // 语音列表div
	/**
	 * Comes from the launching Intent and is shown as-is, not looked up in a dictionary.
	 */
	private String disputeTypeStr;
	// 附件中，语音路径列表
	private List<String> audioPaths = new ArrayList<String>();

	Map<String, Object> detail = new HashMap<String, Object>();

	/**
	 * Sent with the detail query: the mediation id and the abbreviation flag.
	 */
	private Map<String, String> params = new HashMap<String, String>(); // 详情查询参数

	/**
	 * Sent with the report request: the mediation id and an empty type.
	 */
	private Map<String, String> reportParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("矛盾纠纷详情");
		titleView.setRightButtonVisibility(View.GONE);
		// Only status "1" builds the menu and shows the right button; any other value or a missing
		// extra leaves both off.
		String disputeStatus = getIntent().getStringExtra("disputeStatus");
		// 状态为1时，加载编辑按钮
		if ("1".equals(disputeStatus)) {
			initMenu();
			titleView.setRightButtonVisibility(View.VISIBLE);
			titleView.setRightButtonImage(R.drawable.hc_head_more);
			titleView
			.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionMenu.showMenu(getWindow().getDecorView()
							.getRootView());
				}
			});
		}

		
		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		personLayout = (LinearLayout) findViewById(R.id.personLayout);
		noDataView = (TextView) findViewById(R.id.noData);
		mediaLayout = (LinearLayout) findViewById(R.id.mediaLayout);
		mediaMenu = (BaseMenuView) findViewById(R.id.mediaLayoutMenu);

		disputeTypeText = (ExpandText) baseLayout
				.findViewWithTag("disputeType2");
		disputeScaleText = (ExpandText) baseLayout
				.findViewWithTag("disputeScale");
		scopeText = (ExpandText) baseLayout
				.findViewWithTag("scopeInfluenece");
		eventNatureText = (ExpandText) baseLayout
				.findViewWithTag("eventNature");
		happenTimeText = (ExpandText) baseLayout
				.findViewWithTag("happenTimeStr");
		acceptedDateText = (ExpandText) baseLayout.
				findViewWithTag("acceptedDateStr");
		createTimeText = (ExpandText) baseLayout
				.findViewWithTag("createTime");
        // These two rows are made visible only when the app's package name equals this value;
        // otherwise they keep the visibility the layout gives them.
        if("cn.welravia.community.grid.nc".equals(mContext.getPackageName())) {
            scopeText.setVisibility(View.VISIBLE);
            eventNatureText.setVisibility(View.VISIBLE);
        }
		involveNumText = (ExpandText) baseLayout
				.findViewWithTag("involveNum");
		involvedAmountText = (ExpandText) baseLayout
				.findViewWithTag("involvedAmount");
		isSuccessText = (ExpandText) mediaLayout
				.findViewWithTag("isSuccess");
		mediationTypeText = (ExpandText) mediaLayout
				.findViewWithTag("mediationType");

		attachView = (ExpandImageShow) findViewById(R.id.atts);
		attachView.setAddBtnVisibility(View.GONE);
		mediationApi = new DisputeRequestService(mContext);

		audioLayout = (LinearLayout) findViewById(R.id.audioLayout);

	}

	private void initMenu() {
		actionMenu = new MenuPopup(mContext);

		actionMenu.addItem("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing opens the add screen with the same mediationId and closes this one.
				Intent intent = new Intent(mContext,
						GsDisputeAddActivity.class);
				intent.putExtra("mediationId", mediationId);
				startActivity(intent);
				finish();
				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("上报", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionMenu.dismiss();
				reportParams.put("mediationId", mediationId);
				// The report request carries an empty type value.
				reportParams.put("type", "");

				mediationApi.submitSixthForm(reportParams,
						new ResponseCallback(mContext) {

							@Override
							protected void onSuccess2(
									String result) {
								try {
									JSONObject root = new JSONObject(
											result);
									JSONObject resultObject = root
											.getJSONObject("data");
									// desc comes from the root object and resultCode from "data";
									// if either is missing, getString throws and the catch below
									// shows no toast.
									String desc = root
											.getString("desc");
									String resultCode = resultObject
											.getString("resultCode");
									// Only resultCode "0" counts as success; any other code shows
									// desc as an error and stays on this screen.
									if ("0".equals(resultCode)) {
										TipsToast
										.showShortSuccess(
												mContext,
												desc);
										// A shared refresh flag is set before returning to the
										// list.
										DataMgr.getInstance().setRefreshList(true);
										Intent intent = new Intent(
												mContext,
												GsDisputeListActivity.class);
										// CLEAR_TOP brings an existing list screen forward and
										// closes the screens above it instead of stacking a new
										// one.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									} else {
										TipsToast
										.showShortError(
												mContext,
												desc);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
			}
		});
	}

	@Override
	protected void initData() {

		if (getIntent().getStringExtra("disputeTypeStr") != null) {
			disputeTypeStr = getIntent().getStringExtra("disputeTypeStr");
		}

		if (getIntent().getStringExtra("mediationId") != null) {

			mediationId = getIntent().getStringExtra("mediationId");
			params.put("mediationId", mediationId);
			// The abbreviation flag is sent as "1" on every detail query.
			params.put("isAbbreviation", "1");

			DialogHelper.showLoading(mContext);

			mediationApi.submitSecondForm(params,
					new ResponseCallback(mContext) {

						@Override
						protected void onSuccess2(String result) {
							// Dismissed before parsing, so a failure below still removes the
							// dialog.
							DialogHelper.dismissLoading(mContext);
							try {
								JSONObject root = new JSONObject(result);

								JSONObject detailObject = root
										.getJSONObject("data");

								detail = JsonUtil
										.toLinkedHashMap(detailObject
												.toString());

								JSONObject mediation = detailObject
										.getJSONObject("disputeMediation");
								JSONArray arr = detailObject
										.getJSONArray("involvedPeople");
								JSONArray attList;
								// Any status other than "3", including an empty one, hides both
								// the mediation result section and its header.
								if (!"3".equals(JsonUtil
										.getStringOrEmpty(mediation,
												"disputeStatus"))) {
									mediaLayout.setVisibility(View.GONE);
									mediaMenu.setVisibility(View.GONE);
								}

								attList = detailObject
										.getJSONArray("attList");

								// An empty attachment array hides the attachment view.
								if (attList != null && attList.length() > 0) {
									String domain = detailObject
											.getString("domain");
									attachView.setVisibility(View.VISIBLE);
									List<String> imagePaths = new ArrayList<String>();
									for (int i = 0; i < attList
											.length(); i++) {
										String fileName = JsonUtil
												.getStringOrEmpty(
														attList.getJSONObject(i),
														"filePath");
										String filePath = domain
												+ fileName;

										// Only these four exact endings count as audio: "a.mp3"
										// and "a.AMR" go to audio, while "a.Mp3" falls through to
										// images.
										if (filePath
												.endsWith(".mp3")
												|| filePath
												.endsWith(".MP3")
												|| filePath
												.endsWith(".AMR")
												|| filePath
												.endsWith(".amr")) {
											audioPaths
											.add(filePath);
										} else {
											imagePaths
											.add(filePath);
										}
									}
									// When every attachment is audio, the image view is hidden.
									if (imagePaths.size() > 0) {
										attachView
										.showImagePaths(imagePaths);
									} else {
										attachView
										.setVisibility(View.GONE);
									}
								} else {
									attachView
									.setVisibility(View.GONE);
								}

								// 加载语音
								for (int i = 0; i < audioPaths.size(); i++) {
									String ap = audioPaths
											.get(i);
									AudioUnitView aev = new AudioUnitView(
											mContext);
									// For example, with three clips only the first shows its
									// label; the others keep their space but hide it.
									if (i != 0) {
										// 只有第一个显示标签
										aev.getLabelView()
										.setVisibility(
												View.INVISIBLE);
									}
									aev.downloadAndDisplay(ap);
									audioLayout.addView(aev);
								}

								// No involved people shows the no-data view instead of person
								// cards.
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {

										JSONObject jsonObj = arr
												.getJSONObject(i);

										// Each person gets a fresh card inflated from the same
										// layout, appended to the person section.
										LinearLayout linear = (LinearLayout) LayoutInflater
												.from(mContext)
												.inflate(
														R.layout.dispute_detail_person_layout,
														null);

										ExpandText cardTypeText = (ExpandText) linear
												.findViewWithTag("cardType");
										ExpandText sexText = (ExpandText) linear
												.findViewWithTag("sex");
										ExpandText nationText = (ExpandText) linear
												.findViewWithTag("nation");
										ExpandText eduText = (ExpandText) linear
												.findViewWithTag("edu");
										ExpandText peopleTypeText = (ExpandText) linear
												.findViewWithTag("peopleType");

										List<SpinnerItem> cardTypeItemList = DictListUtils.parseItemsFromObject(
												detailObject,
												"cardType");

										List<SpinnerItem> eduItemList = DictListUtils.parseItemsFromObject(
												detailObject,
												"edu");

										List<SpinnerItem> peopleTypeItemList = DictListUtils.parseItemsFromObject(
												detailObject,
												"peopleType");

										// Generic binding runs first, then the coded fields below
										// replace it with labels.
										FormViewHelper
										.setValuesFromJson(
												linear,
												jsonObj);

										cardTypeText
										.setValue(DictListUtils.findTextByValue(
												cardTypeItemList,
												JsonUtil.getStringOrEmpty(
														jsonObj,
														"cardType")));
										nationText
										.setValue(JsonUtil
												.getStringOrEmpty(
														jsonObj,
														"nation"));
										eduText
										.setValue(DictListUtils.findTextByValue(
												eduItemList,
												JsonUtil.getStringOrEmpty(
														jsonObj,
														"edu")));
										String peopleType = JsonUtil
												.getStringOrEmpty(
														jsonObj,
														"peopleType");

										peopleTypeText
										.setValue(DictListUtils.findTextByValue(
												peopleTypeItemList,
												peopleType));

										// formatSex only maps exact "F" and "M"; lowercase gives
										// an empty value.
										sexText.setValue(formatSex(JsonUtil
												.getStringOrEmpty(
														jsonObj,
														"sex")));

										personLayout.addView(linear);
									}
								} else {
									noDataView.setVisibility(View.VISIBLE);
								}

								// The base section is filled from the mediation object, not from
								// the top data object.
								FormViewHelper.setValuesFromJson(
										baseLayout, mediation);
								// Times are stored as "yyyy-MM-dd HH:mm:ss" and shown to the hour;
								// formatDateHour gives empty text when parsing fails.
								happenTimeText
								.setValue(formatDateHour(JsonUtil
										.getStringOrEmpty(
												mediation,
												"happenTimeStr")));
								acceptedDateText
										.setValue(formatDateHour(JsonUtil
												.getStringOrEmpty(
														mediation,
														"acceptedDateStr")));
								// createTime must be numeric text; an empty value makes
								// Long.valueOf throw, and the catch then skips every field set
								// after this point.
								createTimeText
								.setValue(
										DateUtils.formatTimestampWithPattern(
												Long.valueOf(
														JsonUtil.getStringOrEmpty(
																mediation,
																"createTime"))
												.longValue(),
												"yyyy-MM-dd HH")
										);

								FormViewHelper.setValuesFromJson(
										mediaLayout, mediation);

								// The dispute type label is taken from the Intent, not from the
								// response.
								disputeTypeText
								.setValue(disputeTypeStr);
								List<SpinnerItem> mediationTypeItemList = DictListUtils.parseItemsFromObject(
										detailObject, "mediationType");
								mediationTypeText
								.setValue(DictListUtils.findTextByValue(
										mediationTypeItemList,
										JsonUtil.getStringOrEmpty(
												mediation,
												"mediationType")));

								List<SpinnerItem> scopeInfItemList = DictListUtils.parseItemsFromObject(
										detailObject, "disputeScale");
								disputeScaleText
								.setValue(DictListUtils.findTextByValue(
										scopeInfItemList,
										JsonUtil.getStringOrEmpty(
												mediation,
												"disputeScale")));

								List<SpinnerItem>	scopeItemList = DictListUtils.parseItemsFromObject(
										detailObject, "scopeInfluenece");
								scopeText
									.setValue(DictListUtils.findTextByValue(
											scopeItemList,
											JsonUtil.getStringOrEmpty(
										mediation,
										"scopeInfluenece")));

								List<SpinnerItem> eventNatureInfItemList = DictListUtils.parseItemsFromObject(
										detailObject, "eventNature");
								eventNatureText
								.setValue(DictListUtils.findTextByValue(
										eventNatureInfItemList,
										JsonUtil.getStringOrEmpty(
												mediation,
												"eventNature")));

								// A non-empty count gets a unit suffix: "12" shows "12 (人)", and
								// an empty value stays empty.
								involveNumText
								.setValue("".equals(JsonUtil
										.getStringOrEmpty(
												mediation,
												"involveNum")) ? ""
										: JsonUtil
										.getStringOrEmpty(
												mediation,
												"involveNum")
												+ " (人)");
								// The amount gets the same treatment with a currency suffix: "500"
								// shows "500 (元)".
								involvedAmountText
								.setValue("".equals(JsonUtil
										.getStringOrEmpty(
												mediation,
												"involvedAmount")) ? ""
										: JsonUtil
										.getStringOrEmpty(
												mediation,
												"involvedAmount")
												+ " (元)");
								isSuccessText
								.setValue(formatIsSuccess(JsonUtil
										.getStringOrEmpty(
												mediation,
												"isSuccess")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 格式化性别
	 */
	public String formatSex(String sex) {
		// Matching is case-sensitive: "F" and "M" map to the two labels, and any other value,
		// including empty, gives empty text.
		return "F".equals(sex) ? "女" : "M".equals(sex) ? "男" : "";
	}

	/**
	 * 格式化时间，精确到小时
	 */
	private String formatDateHour(String dateTimeStr) {

		// Stays empty when the input is empty or does not match the input pattern, since the parse
		// then throws.
		String result = "";

		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
			Date date = sdf1.parse(dateTimeStr);
			SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd HH");
			result = sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.gs_dispute_detail_activity;
	}

	/**
	 * 格式化成功与否
	 */
	public String formatIsSuccess(String isSuccess) {
		// "1" and "0" map to yes and no; any other value, including empty, gives empty text.
		return "1".equals(isSuccess) ? "是" : "0".equals(isSuccess) ? "否" : "";
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped before the base teardown so no clip keeps playing after the screen
		// closes.
		AudioPlayer.stop();
		super.onDestroy();
	}

}
