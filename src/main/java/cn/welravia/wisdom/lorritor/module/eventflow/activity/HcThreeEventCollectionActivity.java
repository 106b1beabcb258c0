/*
 * Builds an event-collection form, validates it and sends it to the server through TaskRemote.
 * initComponents finds the widgets, fills the fixed level and submit-type choices, sets the happen
 * time to now, and wires the category, image-upload and submit buttons. initData then loads the
 * information-source options. It uses eventService, which only initComponents assigns, so it must
 * run after initComponents. On submit, validateForm gates collectParams, which copies the fields
 * into the shared params map before the request. Images chosen in FileUploadListActivity reach
 * this screen through an ImageObserver registered on that class's shared resultObservable, and
 * onDestroy removes it.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.api.TaskRemote;
import app.category.SelectEventTypeDialog;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ComSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件采集
 */
public class HcThreeEventCollectionActivity extends BaseActivity {

	private BaseTitleView titleView;
	// 事件标题
	private ComEditText eventNameView;
	// 时间
	private ComDateTimePicker happenTimePicker;
	private ComLocalTextDegree occurredView;
	private ComEditText contentEdit;
	private ComEditText reportNameEdit;
	private ComEditText reportTelEdit;
	// 所属网格
	private ComGridSpinner gridSpinner;
	// 信息来源
	private ComSpinner sourceWaySpinner;
	// 事件等级
	private ComSpinner eventLevelSpinner;
	// 重要等级
	private ComSpinner importantLevelSpinner;
	// 提交方式
	private ComSpinner submitTypeSpinner;

	// 附件
	private ExpandImageShow imageShowView;

	// 事件分类
	private ComClickForText categoryView;
	/**
	 * Created on the first click of the category button and reused after that, so every later
	 * click shows the same dialog instance.
	 */
	public SelectEventTypeDialog categoryDialog;
	// 提交按钮
	private Button submitButton;
	// 附件上传
	private Button imageShowButton;
	
	// 获取定位
	private Button locationButton;

	// 接口类
	private TaskRemote eventService;

	// 保存表单数据
	private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * Read from the launching intent in initData. Any non-null value makes the screen open the
	 * upload list by itself once the source options have loaded.
	 */
	private String fromTag;

	/**
	 * The observer this screen registered on FileUploadListActivity.resultObservable. It is kept
	 * here so onDestroy can remove exactly this one.
	 */
	private Observer imageObserver;

	@Override
	protected int getMainContentViewId() {
		return R.layout.hc_three_event_collection_activity_new;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleView.setTitletText("事件采集");
		titleView.setRightButtonVisibility(View.GONE);
		// 信息来源
		sourceWaySpinner = (ComSpinner) this.findViewById(R.id.sourceWay);

		// 所属网格
		gridSpinner = (ComGridSpinner) this.findViewById(R.id.gridExpet);

		// 事件等级
		eventLevelSpinner = (ComSpinner) this
				.findViewById(R.id.eventLevel);
		// Each event level uses its display text as its value, so the server receives the label
		// itself.
		List<SpinnerItem> eventLevelList = new ArrayList<SpinnerItem>();
		SpinnerItem e2 = new SpinnerItem();
		e2.setValue("一般");
		e2.setText("一般");
		eventLevelList.add(e2);
		SpinnerItem e3 = new SpinnerItem();
		e3.setValue("紧急");
		e3.setText("紧急");
		eventLevelList.add(e3);
		SpinnerItem e4 = new SpinnerItem();
		e4.setValue("特急");
		e4.setText("特急");
		eventLevelList.add(e4);
		eventLevelSpinner.setSpinnerItem(eventLevelList);

		// 重要等级
		importantLevelSpinner = (ComSpinner) this
				.findViewById(R.id.importantLevel);
		List<SpinnerItem> importantLevelList = new ArrayList<SpinnerItem>();
		SpinnerItem e6 = new SpinnerItem();
		e6.setValue("普通");
		e6.setText("普通");
		importantLevelList.add(e6);
		SpinnerItem e7 = new SpinnerItem();
		e7.setValue("重要");
		e7.setText("重要");
		importantLevelList.add(e7);
		importantLevelSpinner.setSpinnerItem(importantLevelList);

		// 提交方式
		submitTypeSpinner = (ComSpinner) this
				.findViewById(R.id.submitType);
		// Submit type sends the code "1" or "2" as submitType rather than the label shown to the
		// user.
		List<SpinnerItem> submitTypeList = new ArrayList<SpinnerItem>();
		SpinnerItem e8 = new SpinnerItem();
		e8.setValue("1");
		e8.setText("立案并提交派遣");
		submitTypeList.add(e8);
		SpinnerItem e9 = new SpinnerItem();
		e9.setValue("2");
		e9.setText("派发核实");
		submitTypeList.add(e9);
		submitTypeSpinner.setSpinnerItem(submitTypeList);

		// 事发时间
		happenTimePicker = (ComDateTimePicker) this
				.findViewById(R.id.happenTimeStr);
		// Defaults the happen time to the current moment, formatted as yyyy-MM-dd HH:mm:ss, so
		// validateForm passes unless the user clears it.
		happenTimePicker.setValue(DateUtils
				.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

		// 事发地址
		occurredView = (ComLocalTextDegree) this
				.findViewById(R.id.occurred);

		// 图片采集
		imageShowView = (ExpandImageShow) this
				.findViewById(R.id.imageShow);
		// The module "common" and the upload URL match the extras sent to FileUploadListActivity
		// below.
		imageShowView.setModule("common");
		imageShowView.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		
		// 事件标题
		eventNameView = (ComEditText) this
				.findViewById(R.id.eventName);
		// 事件描述
		contentEdit = (ComEditText) this.findViewById(R.id.content);
		// 上报人姓名
		reportNameEdit = (ComEditText) this
				.findViewById(R.id.reportName);

		// 上报人电话
		reportTelEdit = (ComEditText) this
				.findViewById(R.id.reportTel);

		// 事件分类
		categoryView = (ComClickForText) this
				.findViewById(R.id.category);
		categoryView.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the dialog lazily on the first click, together with the callback that
				// fills categoryView.
				if (null == categoryDialog) {
					categoryDialog = new SelectEventTypeDialog(context,
							new SelectEventTypeDialog.SelectCallback() {

								@Override
								public void onSelected(Map<String, String> params) {
									// The name becomes the visible text. The value is the code
									// that validateForm checks and collectParams sends as
									// eventType.
									categoryView.setText(params.get("name"));
									categoryView.setValue(params.get("value"));
								}
							});
				}
				categoryDialog.show();
				// 对话框宽度铺满屏幕
				Display d = HcThreeEventCollectionActivity.this
						.getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = categoryDialog.getWindow()
						.getAttributes();
				// Stretches the dialog to the full display width on every show.
				p.width = d.getWidth();
				categoryDialog.getWindow().setAttributes(p);
			}
		});

		eventService = new TaskRemote(context);
		// 提交
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog appears only after validation passes, and collectParams runs
				// before the request so params holds the current form values.
				if (validateForm()) {
					DialogHelper.showLoading(context, "数据提交中...");
					collectParams();
					// Sends the collected params. The callback reads data.resultCode and the
					// top-level desc from the reply.
					eventService.queryTaskReports(
							new ResponseCallback(context) {

								@Override
								protected void onSuccess2(String json) {
									try {
										JSONObject jsonObject = new JSONObject(
												json);
										JSONObject data = jsonObject
												.getJSONObject("data");
										String resultCode = data
												.getString("resultCode");
										// Compares resultCode as the string "0". Any other value
										// shows the server's desc and leaves the form open for
										// another try.
										if ("0".equals(resultCode)) {
											DialogHelper
													.showConfirm(
															HcThreeEventCollectionActivity.this.context,
															"提示",
															jsonObject
																	.getString("desc")
																	+ ",是否继续采集事件？",
															"是",
															"否",
															new DialogHelper.DialogClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// "Yes" restarts the screen with an empty form. "No"
																	// closes it.
																	reopenActivity();
																}
															},
															new DialogHelper.DialogClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	HcThreeEventCollectionActivity.this.context.finish();
																}
															});

										} else {
											DialogHelper.showMessage(HcThreeEventCollectionActivity.this.context,
													jsonObject.getString("desc"));
										}
									} catch (Exception e) {
										// Reached when the reply cannot be parsed. The message
										// asks the user to check whether the event was saved,
										// because the request has already gone out.
										e.printStackTrace();
										DialogHelper.showMessage(HcThreeEventCollectionActivity.this.context,
												"提交结果解析失败，请确认事件是否已保存");
									} finally {
										// Runs on every path through the callback, so the loading
										// dialog always closes once a reply is handled.
										DialogHelper.dismissLoading(HcThreeEventCollectionActivity.this.context);
									}

								}
							}, params);
				}
			}
		});
		
		imageShowButton = (Button) findViewById(R.id.imageShowBtn);
		imageShowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears every observer on the shared observable before adding this screen's own,
				// so upload results reach only this form's image view.
				FileUploadListActivity.resultObservable.deleteObservers();

				imageObserver = imageShowView.new ImageObserver();
				FileUploadListActivity.resultObservable.addObserver(imageObserver);

				Intent intent = new Intent(HcThreeEventCollectionActivity.this.context,
						FileUploadListActivity.class);
				intent.putExtra("module", "common");
				// Passes the images already attached so the upload list starts with them.
				intent.putExtra("imas",
						(Serializable) imageShowView.getImas());
				intent.putExtra("url", ApiUrls.FILE_UPLOAD_URL);
				context.startActivity(intent);

			}
		});
		
		locationButton = (Button) findViewById(R.id.location);
		locationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TipsToast.showShortSmile(context, "该功能暂未开放，敬请期待，请手动输入地址");
				
			}
		});


	}

	@Override
	protected void initData() {
		// fromTag must be read before the request below, because its callback checks it.
		fromTag = this.getIntent().getStringExtra("fromTag");
		DialogHelper.showLoading(context, "数据初始化中...");
		eventService.queryTaskChildren(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String json) {
				// Dismisses the loading dialog before parsing, so a parse failure does not leave
				// it showing.
				DialogHelper.dismissLoading(HcThreeEventCollectionActivity.this.context);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray array = data.getJSONArray("itemList");
					DataManager.getInstance().setSourceWay(
							DictListUtils.parseItems(array));
					sourceWaySpinner.setSpinnerItem(DataManager.getInstance()
							.getSourceWay());
					
					// Auto-opens the upload list with the "auto" extra and without the current
					// images. It registers the observer the same way the upload button does.
					if (fromTag != null)
					{
						FileUploadListActivity.resultObservable.deleteObservers();

						imageObserver = imageShowView.new ImageObserver();
						FileUploadListActivity.resultObservable.addObserver(imageObserver);
	
						Intent intent = new Intent(HcThreeEventCollectionActivity.this.context,
								FileUploadListActivity.class);
						intent.putExtra("module", "common");
						intent.putExtra("auto", "auto");
						intent.putExtra("url", ApiUrls.FILE_UPLOAD_URL);
						HcThreeEventCollectionActivity.this.context.startActivity(intent);
					}
				} catch (Exception e) {
					// A failed parse only logs the error, and the source spinner stays without
					// items.
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 表单校验
	 */
	private boolean validateForm() {
		
		// The grid is checked for null. The other fields are checked only against the empty
		// string, in form order, and the first failure stops the check with its own toast.
		if (null == gridSpinner.getInfoOrgCode()) {
			DialogToastUtil.showToast(context, "所属网格不能为空");
			return false;
		}
		
		if ("".equals(reportNameEdit.getValue())) {
			DialogToastUtil.showToast(context, "反映人不能为空");
			return false;
		}
		if ("".equals(reportTelEdit.getValue())) {
			DialogToastUtil.showToast(context, "反映电话不能为空");
			return false;
		}
		if (!("".equals(reportTelEdit.getValue()))) {
			// The phone passes if it matches any one of the five formats. It is rejected only when
			// all five fail.
			if (!ValidateUtil.isMobileNumber(reportTelEdit.getValue())
					&& !ValidateUtil.isTelNumber(reportTelEdit.getValue())
					&& !ValidateUtil.isTelWithAreaCode(reportTelEdit.getValue())
					&& !ValidateUtil.isTelWithExtension(reportTelEdit.getValue())
					&& !ValidateUtil.isShortNumber(reportTelEdit.getValue())) {
				TipsToast.showShortWarning(context,
						"反映电话请输入有效手机号码或电话号码");
				return false;
			}
		}
		if ("".equals(categoryView.getValue())) {
			DialogToastUtil.showToast(context, "事件分类不能为空");
			return false;
		}
		
		if ("".equals(eventNameView.getValue())) {
			DialogToastUtil.showToast(context, "事件标题不能为空");
			return false;
		}
		
		if ("".equals(happenTimePicker.getValue())) {
			DialogToastUtil.showToast(context, "事发时间不能为空");
			return false;
		}
		if ("".equals(occurredView.getValue())) {
			DialogToastUtil.showToast(context, "事发地址不能为空");
			return false;
		}

		if ("".equals(contentEdit.getValue())) {
			DialogToastUtil.showToast(context, "事件描述不能为空");
			return false;
		}

		return true;
	}

	/**
	 * 获取表单数据
	 */
	public void collectParams() {
		params.put("eventType", categoryView.getValue());
		params.put("happenTime", happenTimePicker.getValue());
		params.put("eventName", eventNameView.getValue());
		params.put("content", contentEdit.getValue());
		params.put("occurred", occurredView.getValue());
		params.put("reportName", reportNameEdit.getValue());
		params.put("reportTel", reportTelEdit.getValue());
		params.put("eventLevel", eventLevelSpinner.getSelectedItemValue());
		params.put("importantLevel",
				importantLevelSpinner.getSelectedItemValue());
		params.put("submitType", submitTypeSpinner.getSelectedItemValue());
		params.put("sourceWay", sourceWaySpinner.getSelectedItemValue());
		params.put("infoOrgCode",gridSpinner.getInfoOrgCode());
		// params is a field that survives a failed submit, so the old attachment keys are dropped
		// first. Otherwise images removed since the last try would still be sent.
		params.remove("attachmentNames");
		params.remove("attachmentPaths");

		// Attachments are added only when there is at least one image, which also keeps the
		// substring trims below from running on an empty string.
		if (imageShowView.getImageFilePath().size()>0) {
			List<ImageFilePo> imageFilePath=imageShowView.getImageFilePath();
			List<String> uploadDomian=imageShowView.getUploadDomian();
			String attachmentName="";
			String attachment="";
			for (int i=0;i<imageFilePath.size();i++) {
				ImageFilePo imageFilePo=imageFilePath.get(i);
				// uploadDomian is read by the same index as imageFilePath. It needs at least as
				// many entries, or get(i) throws IndexOutOfBoundsException.
				String domain=uploadDomian.get(i);
				attachmentName=attachmentName+imageFilePo.getFileName()+",";
				attachment=attachment+FileUtils.normalizeUrl(domain+imageFilePo.getFileUrl())+",";
			}
			
			// Drops the trailing comma. For example, files a.jpg and b.jpg give "a.jpg,b.jpg,",
			// which becomes "a.jpg,b.jpg".
			attachmentName=attachmentName.substring(0, attachmentName.length()-1);
			attachment=attachment.substring(0, attachment.length()-1);
			
			params.put("attachmentNames", attachmentName);
			params.put("attachmentPaths", attachment);
		}
	}
	
	/**
	 * Starts a new instance with no extras, so fromTag is null there and the upload list does not
	 * auto-open. It then finishes this instance.
	 */
	public void reopenActivity() {
		Intent intent = new Intent();
		intent.setClass(context, HcThreeEventCollectionActivity.class);    
		startActivity(intent); 
		context.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only this screen's observer, so the shared observable no longer holds this
		// screen's image view after it is destroyed.
		if (imageObserver != null) {
			FileUploadListActivity.resultObservable.deleteObserver(imageObserver);
			imageObserver = null;
		}
		super.onDestroy();
	}

}
