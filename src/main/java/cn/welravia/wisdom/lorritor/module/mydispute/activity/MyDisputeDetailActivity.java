/*
 * Shows one dispute mediation record, fetched with the mediationId passed in the Intent. initView
 * binds the views by id or tag. When the Intent's disputeStatus is "1", it also adds a title-bar
 * menu with edit and report actions. initData then requests the detail and fills the basic fields,
 * involved people, image attachments and audio clips from the response, turning dictionary codes
 * into display text with option lists carried in that same response. Both menu actions leave this
 * screen, and onDestroy stops audio playback.
 */
package cn.welravia.wisdom.lorritor.module.mydispute.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.AudioUnitView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.dispute.request.DisputeRequestService;
import app.model.eventtype.AudioPlayer;

import http2.ResponseCallback;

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
 * @ClassName: MyDisputeDetailActivity 
 */
public class MyDisputeDetailActivity extends BaseActivity {
	
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private LinearLayout personLayout;
	private TextView noDataView;
	private LinearLayout mediaLayout;
	private ExpandImageShow attachmentView;
	private DisputeRequestService api;
	/**
	 * Set in initData from the Intent extra; the edit and report actions read it, so it stays null
	 * if the Intent carried no mediationId.
	 */
	private String mediationId;
	private ExpandText disputeTypeView;
	private ExpandText mediationTypeView;
	private ExpandText disputeScaleView;
	/**
	 * Filled while attachments are sorted by file extension; each path here becomes one
	 * AudioUnitView appended to audioLayout.
	 */
	private List<String> audioPaths = new ArrayList<String>();
	private LinearLayout audioLayout;
	private ExpandText acceptedDateView;
	private ExpandText scopeView;
	private ExpandText eventNatureView;
	private ExpandText involveNumView;
	private ExpandText involvedAmountView;
	/**
	 * Created only when disputeStatus is "1", the same case in which the title button that shows
	 * it is made visible.
	 */
	private MenuPopup actionMenu; // 按钮
	private BaseMenuView mediaMenu;

	/**
	 * 查询的参数
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	/**
	 * 上报的参数
	 */
	private Map<String, String> reportParams = new HashMap<String, String>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.mydispute_detail_activity;
	}

	@Override
	protected void initView() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("矛盾纠纷详情");
		// Hidden by default; only a disputeStatus of "1" turns the button back on below.
		titleView.setRightButtonVisibility(View.GONE);
		
		String status = getIntent().getStringExtra("disputeStatus");
		if ("1".equals(status)) {
			setupActionMenu();
			titleView.setRightButtonVisibility(View.VISIBLE);
			titleView.setRightButtonImage(R.drawable.hc_head_more);
			titleView.setRightButtonOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					actionMenu.showAtCenter(getWindow().getDecorView().getRootView());
				}
			});
		}
		
		
		
		baseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		personLayout = (LinearLayout)findViewById(R.id.personLayout);
		noDataView = (TextView)findViewById(R.id.noData);
		mediaLayout = (LinearLayout)findViewById(R.id.mediaLayout);
		mediaMenu = (BaseMenuView)findViewById(R.id.mediaLayoutMenu);
		
		// Fields are found by tag, and each tag matches the JSON key that initData uses to look up
		// its value.
		disputeTypeView = (ExpandText)baseLayout.findViewWithTag("disputeType2");
		disputeScaleView = (ExpandText)baseLayout.findViewWithTag("disputeScale");
		scopeView = (ExpandText)baseLayout.findViewWithTag("scopeInfluenece");
		eventNatureView = (ExpandText)baseLayout.findViewWithTag("eventNature");
		acceptedDateView = (ExpandText)baseLayout.findViewWithTag("acceptedDateStr");
		//该包名下显示影响范围和事件性质
		if("cn.welravia.community.grid.nc".equals(context.getPackageName()))
		{
			// For any other package name these two stay hidden, though initData still sets their
			// values.
			scopeView.setVisibility(View.VISIBLE);
			eventNatureView.setVisibility(View.VISIBLE);
		}
		involveNumView = (ExpandText)baseLayout.findViewWithTag("involveNum");
		involvedAmountView = (ExpandText)baseLayout.findViewWithTag("involvedAmount");
		
		mediationTypeView = (ExpandText)mediaLayout.findViewWithTag("mediationType");
		attachmentView = (ExpandImageShow)findViewById(R.id.atts);
		// Attachments are display-only here, so the add button is hidden.
		attachmentView.setAddBtnVisibility(View.GONE);
		api = new DisputeRequestService(context);
		audioLayout = (LinearLayout)findViewById(R.id.audioLayout);
	}
	
	/**
	 * 处理按钮的显示
	 */
	private void setupActionMenu() {
		actionMenu = new MenuPopup(context);
		actionMenu.addItem("编辑", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the add form in edit mode for the same record and finishes this screen, so
				// going back from the form does not return to this now-stale detail.
				Intent intent = new Intent(context, MyDisputeAddActivity.class);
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
				// The report request carries only the mediationId.
				reportParams.put("mediationId", mediationId);
				api.reportDispute(reportParams, new ResponseCallback(context) {
					
					@Override
					protected void onSuccess2(String data) {
						try{
						JSONObject datas = new JSONObject(data);
						JSONObject json = datas.getJSONObject("data");
						String desc = datas.getString("desc");
						// resultCode is read from the nested data object, while desc comes from
						// the top level; "0" shows desc as success, and any other code shows it as
						// an error.
						if("0".equals(json.getString("resultCode"))){ // 成功
							TipsToast.showShortSuccess(context, desc);
							// Marks the list as needing a reload.
							DataMgr.getInstance().setRefreshList(true); // 刷新列表标记
							Intent intent = new Intent(context, MyDisputeListActivity.class);
							// With CLEAR_TOP, an existing list activity in the task is brought
							// forward and the screens above it are closed, instead of a second
							// list being stacked.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}else{
							TipsToast.showShortError(context, desc);
						}
						}catch(Exception e){
							// Malformed JSON is only logged and no message is shown.
							e.printStackTrace();
						}
					}
				});
				
			}
		});
	}

	@Override
	protected void initData() {
		
		// Without a mediationId no request is made and the screen stays empty.
		if (getIntent().getStringExtra("mediationId") != null) {
			mediationId = getIntent().getStringExtra("mediationId");
			
			queryParams.put("mediationId", mediationId);
			DialogHelper.showLoading(context);
			
			api.getDisputeDetail(queryParams, new ResponseCallback(context){
				
				@Override
				protected void onSuccess2(String data) {
					// Dismissed before parsing, so the spinner closes even when the JSON handling
					// below throws.
					DialogHelper.dismissLoading(context);
					try{
						JSONObject json = new JSONObject(data).getJSONObject("data");
						JSONObject baseJson = json.getJSONObject("disputeMediation");
						JSONArray personJson = json.getJSONArray("involvedPeople");
						
						//状态不为3时隐藏调解信息
						if(!"3".equals(JsonUtil.getStringOrEmpty(baseJson, "disputeStatus"))){
							// The mediation section and its header are shown only for status "3".
							mediaLayout.setVisibility(View.GONE);
							mediaMenu.setVisibility(View.GONE);
						}
						
						JSONArray attJson = json.getJSONArray("attList");
						// Each attachment is sorted by extension into either audio or images.
						if(attJson != null && attJson.length() > 0){
							String domain = json.getString("domain");
							attachmentView.setVisibility(View.VISIBLE);
							List<String> imagePaths = new ArrayList<String>();
							for (int i = 0; i < attJson.length(); i++) {
								JSONObject att = attJson.getJSONObject(i);
								// The server gives relative file paths, and the response's domain
								// is prefixed to each one.
								String filePath = domain + JsonUtil.getStringOrEmpty(att, "filePath");
								// The check is case-sensitive per spelling: "x.mp3" and "x.AMR" go
								// to audio, while "x.Mp3" falls through to the image list.
								if(filePath.endsWith(".mp3") || filePath.endsWith(".MP3") || filePath.endsWith(".AMR") || filePath.endsWith(".amr")){
									audioPaths.add(filePath);
								}else{
									imagePaths.add(filePath);
								}
							}
							// If every attachment was audio, the image view is hidden again.
							if(imagePaths.size() > 0){
								attachmentView.showImagePaths(imagePaths);
							}else{
								attachmentView.setVisibility(View.GONE);
							}
							
						}else{
							attachmentView.setVisibility(View.GONE);
						}
						
						// 显示音像
						for(int i = 0; i < audioPaths.size(); i++){
							String path = audioPaths.get(i);
							AudioUnitView itemView = new AudioUnitView(context);
							if(i != 0){
								// Only the first clip shows its label; later ones use INVISIBLE
								// rather than GONE, so they keep the label's space and line up.
								itemView.getLabelView().setVisibility(View.INVISIBLE);
							}
							itemView.downloadAndDisplay(path);
							audioLayout.addView(itemView);
						}
						
						// 当事人信息
						if(personJson != null && personJson.length() > 0){
							for(int i = 0; i < personJson.length(); i++){
								JSONObject person = personJson.getJSONObject(i);
								// 根据列表数据为每个当事人添加Layout
								LinearLayout personItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dispute_detail_person_layout, null);
								ExpandText cardType = (ExpandText) personItemLayout.findViewWithTag("cardType");
								ExpandText sex = (ExpandText) personItemLayout.findViewWithTag("sex");
								ExpandText nation = (ExpandText) personItemLayout.findViewWithTag("nation");
								ExpandText edu = (ExpandText) personItemLayout.findViewWithTag("edu");
								ExpandText peopleType = (ExpandText) personItemLayout.findViewWithTag("peopleType");
								
								// The generic fill by tag runs first, so the dictionary and gender
								// values set after it are the last values written to those views.
								FormViewHelper.setValuesFromJson(personItemLayout, person);
								// The option lists are parsed from the response root on every pass
								// through the loop; the person's code is mapped to its text.
								cardType.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "cardType"), JsonUtil.getStringOrEmpty(person, "cardType")));
								nation.setValue(JsonUtil.getStringOrEmpty(person, "nation"));
								edu.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "edu"), JsonUtil.getStringOrEmpty(person, "edu")));
								peopleType.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "peopleType"), JsonUtil.getStringOrEmpty(person, "peopleType")));
								sex.setValue(getGenderText(JsonUtil.getStringOrEmpty(person, "sex")));
								personLayout.addView(personItemLayout);
							}
						}else{
							// An empty or missing people array shows the no-data hint instead.
							noDataView.setVisibility(View.VISIBLE);
						}
						
						FormViewHelper.setValuesFromJson(baseLayout, baseJson);
						// The timestamp is cut to its date part by formatDate; an empty or
						// unparsable value yields "".
						acceptedDateView.setValue(formatDate(JsonUtil.getStringOrEmpty(baseJson, "acceptedDateStr")));
						
						FormViewHelper.setValuesFromJson(mediaLayout, baseJson);
						// 字典表显示的值
						disputeTypeView.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "disputeType2"), JsonUtil.getStringOrEmpty(baseJson, "disputeType2")));
						// mediationType sits in mediaLayout, which is hidden unless the status is
						// "3", but its value is still set.
						mediationTypeView.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "mediationType"), JsonUtil.getStringOrEmpty(baseJson, "mediationType")));
						disputeScaleView.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "disputeScale"), JsonUtil.getStringOrEmpty(baseJson, "disputeScale")));
						scopeView.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "scopeInfluenece"), JsonUtil.getStringOrEmpty(baseJson, "scopeInfluenece")));
						eventNatureView.setValue(DictListUtils.findTextByValue(DictListUtils.parseItemsFromObject(json, "eventNature"), JsonUtil.getStringOrEmpty(baseJson, "eventNature")));
						// A unit suffix is added only to a non-empty value: "12" becomes "12 (人)",
						// while "" stays "". involvedAmount below follows the same rule with
						// "(元)".
						involveNumView.setValue("".equals(JsonUtil.getStringOrEmpty(baseJson, "involveNum")) ? "" : JsonUtil.getStringOrEmpty(baseJson, "involveNum") + " (人)");
						involvedAmountView.setValue(!"".equals(JsonUtil.getStringOrEmpty(baseJson, "involvedAmount")) ? JsonUtil.getStringOrEmpty(baseJson, "involvedAmount") + " (元)" : "");
					
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			});
		}
		
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and re-formats the result as "yyyy-MM-dd", dropping the time.
	 * Any parse failure is logged and returns "".
	 */
	private String formatDate(String date){
		String str = "";
		try{
			Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			str = new SimpleDateFormat("yyyy-MM-dd").format(date1);
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Maps "F" to 女 and "M" to 男; any other value, including "", gives "".
	 */
	public String getGenderText(String val) {
		String text = "";
		if ("F".equals(val)) {
			text = "女";
		} else if ("M".equals(val)) {
			text = "男";
		}
		return text;
	}
	/**
	 * Maps "1" to 是 and "0" to 否; anything else gives "".
	 */
	public String getYesNoText(String val) {
		String text = "";
		if ("1".equals(val)) {
			text = "是";
		} else if ("0".equals(val)) {
			text = "否";
		}
		return text;
	}

	@Override
	protected void onDestroy() {
		// Stops any clip still playing, so audio does not outlive the screen.
		AudioPlayer.stop();

		super.onDestroy();
	}
}
