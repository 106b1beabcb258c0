/*
 * Punch-in screen with two sessions, m and a, each having a start and an end button.
 * loadInspectionStatus calls presenter.fetchOptions, parses the JSON reply, sets the text,
 * background and enabled state of the four buttons, and stores each session's birId. The punch
 * listeners send searchBirth with a start or end code and the stored id, and reload the status
 * after a success. The remark dialog sends saveRecord with one of the two ids. The GPS label logic
 * is read again in initData and on every onResume.
 */
package cn.welravia.wisdom.lorritor.module.inspection.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import birth.api.BirthBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

/**
 * 巡查打卡
 *
 */
public class InspectionActivity extends BaseActivity{
	// variables
	private BaseTitleView title;
	private Button mStartButton;
	private Button mEndButton;
	private Button aStartButton;
	private Button aEndButton;
	
	private TextView markView;
	private Button checkButton;
	private Button uploadButton;
	
	private BirthBo presenter;
	
	/**
	 * notStartedText appears only on the a buttons; expiredText marks a time that was not recorded
	 * once the session's flag is false.
	 */
	private static String notStartedText = "未到登记时间";
	private static String notRecordedText = "未登记";
	private static String expiredText = "已过登记时间";
	
	/**
	 * Both are empty until a load finds the session object, and a later load without that object
	 * does not reset them. Listeners and the remark dialog read them at click time.
	 */
	private String mBirId = "";
	private String aBirId = "";
	
	// life cycle
	@Override
	protected void initView() {
		title = (BaseTitleView)findViewById(R.id.title);
		title.setTitletText("巡查打卡");
		title.setRightButtonVisibility(View.GONE);
		
		markView = (TextView)findViewById(R.id.mark);
		
		mStartButton = (Button)findViewById(R.id.m_startTime);
		mEndButton = (Button)findViewById(R.id.m_endTime);
		aStartButton = (Button)findViewById(R.id.a_startTime);
		aEndButton = (Button)findViewById(R.id.a_endTime);
		
		// The string is the start ("0") or end ("1") code passed as the first argument to
		// searchBirth.
		mStartButton.setOnClickListener(new MainPunchListener("0"));
		mEndButton.setOnClickListener(new MainPunchListener("1"));
		aStartButton.setOnClickListener(new AttachPunchListener("0"));
		aEndButton.setOnClickListener(new AttachPunchListener("1"));

		checkButton = (Button)findViewById(R.id.checkBtn);
		uploadButton  = (Button)findViewById(R.id.upBtn);		
		
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is made on each click, so text typed earlier is not kept.
				new RemarkDialog(context).show();
			}
		});
		
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleUploadService();
			}
		});
	}
	
	
	@Override
	protected void initData() {
		presenter = new BirthBo(context);
		// Both calls need the views from initView, so initView must run first.
		loadInspectionStatus();
		
		refreshGpsState();
	}
	
	private void loadInspectionStatus() {
		// The indicator is dismissed in the finally block of onSuccess2, so it is also dismissed
		// when parsing fails.
		DialogHelper.showLoading(context);
		presenter.fetchOptions(new ResponseCallback(context) {
			// These live on the callback object, and each load creates a new callback, so they
			// start as "" every time and stay "" when the session object is null.
			private String mStartTime = "";
			private String mEndTime = "";
			private String aStartTime = "";
			private String aEndTime = "";
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject root = new JSONObject(response);
					JSONObject data = root.getJSONObject("data");
					// getBoolean throws JSONException if a flag is missing; then no button is
					// changed, and only the finally block runs.
					boolean mStartDateFlag = data.getBoolean("mStartDate");
					boolean aStartDateFlag = data.getBoolean("aStartDate");

					// These strings are used below only to test whether the session object is
					// empty.
					String inspectionOMM = StringUtil.nullToEmpty(data.getString("inspectionOM_M"));
					String inspectionOMA = StringUtil.nullToEmpty(data.getString("inspectionOM_A"));
					
					// isNull is true both for a missing key and for a JSON null; in either case
					// the times stay "" and mBirId keeps its earlier value.
					if (!data.isNull("inspectionOM_M")) {
						JSONObject tmp = data.getJSONObject("inspectionOM_M");
						mStartTime = StringUtil.nullToEmpty(tmp.getString("startTime"));
						mEndTime = StringUtil.nullToEmpty(tmp.getString("endTime"));
						
						mBirId = StringUtil.nullToEmpty(tmp.getString("birId"));
					}
					
					if (!data.isNull("inspectionOM_A")) {
						JSONObject tmp = data.getJSONObject("inspectionOM_A");
						aStartTime = StringUtil.nullToEmpty(tmp.getString("startTime"));
						aEndTime = StringUtil.nullToEmpty(tmp.getString("endTime"));
						
						aBirId = StringUtil.nullToEmpty(tmp.getString("birId"));
					}
					
					// If the flag is true and there is no record, only the end button is disabled,
					// with notRecordedText, so start stays usable. If there is a record, start
					// shows its time and is disabled, and end is disabled only once an end time
					// exists.
					if (mStartDateFlag) {
						if ("".equals(inspectionOMM)) {
							setButtonText(mEndButton, notRecordedText, R.drawable.xcdk_bg2);
							setButtonEnabled(mEndButton, false);
						} else {
							setButtonText(mStartButton, mStartTime, R.drawable.xcdk_bg2);
							setButtonEnabled(mStartButton, false);
							
							if (!"".equals(mEndTime)) {
								setButtonText(mEndButton, mEndTime, R.drawable.xcdk_bg2);
								setButtonEnabled(mEndButton, false);
							}
						}
					} else {
						// If the flag is false, both buttons are disabled and show either the
						// recorded time on a bg2 background or expiredText on bg1.
						setButtonEnabled(mStartButton, false);
						setButtonEnabled(mEndButton, false);
						
						if ("".equals(inspectionOMM)) {							
							setButtonText(mStartButton, expiredText, R.drawable.xcdk_bg1);
							setButtonText(mEndButton, expiredText, R.drawable.xcdk_bg1);						
						} else {														
							if (mStartTime.equals("")) {								
								setButtonText(mStartButton, expiredText, R.drawable.xcdk_bg1);
							} else {
								setButtonText(mStartButton, mStartTime, R.drawable.xcdk_bg2);
							}
						
							if (mEndTime.equals("")) {
								setButtonText(mEndButton, expiredText, R.drawable.xcdk_bg1);
							} else {
								setButtonText(mEndButton, mEndTime, R.drawable.xcdk_bg2);
							}		
						}
					}
					
					// Mirrors the m logic. Here the no-record end button uses bg1, and with the
					// flag false and no record both buttons read notStartedText.
					if (aStartDateFlag) {
						if ("".equals(inspectionOMA)) {						
							setButtonText(aEndButton, notRecordedText, R.drawable.xcdk_bg1);
							setButtonEnabled(aEndButton, false);
						} else {
							setButtonText(aStartButton, aStartTime, R.drawable.xcdk_bg2);
							setButtonEnabled(aStartButton, false);
							
							if (!"".equals(aEndTime)) {
								setButtonText(aEndButton, aEndTime, R.drawable.xcdk_bg2);
								setButtonEnabled(aEndButton, false);
							}
						}			
					} else {
						setButtonEnabled(aStartButton, false);
						setButtonEnabled(aEndButton, false);
						
						if ("".equals(inspectionOMA)) {						
							setButtonText(aStartButton, notStartedText, R.drawable.xcdk_bg2);
							setButtonText(aEndButton, notStartedText, R.drawable.xcdk_bg2);		
						} else {						
							if (aStartTime.equals("")) {								
								setButtonText(aStartButton, expiredText, R.drawable.xcdk_bg1);
							} else {
								setButtonText(aStartButton, aStartTime, R.drawable.xcdk_bg2);
							}
							
							if (aEndTime.equals("")) {
								setButtonText(aEndButton, expiredText, R.drawable.xcdk_bg1);
							} else {
								setButtonText(aEndButton, aEndTime, R.drawable.xcdk_bg2);
							}	
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(InspectionActivity.this.context);
				}
			}
		});
	}
	
	/**
	 * Leaves the enabled state alone; callers that need to lock a button also call
	 * setButtonEnabled.
	 */
	private void setButtonText(Button button, String text, int backgroundResId) {
		button.setText(text);
		button.setBackgroundResource(backgroundResId);
	}
	
	private void setButtonEnabled(Button button, boolean enabled) {
		button.setEnabled(enabled);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.inspection_main;
	}
	
	private boolean gpsEnabled;
	
	/**
	 * With GPS on, the status reads as service on and the button offers to turn it off; with GPS
	 * off, both are reversed.
	 */
	private void refreshGpsState() {
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		if(gpsEnabled) {
			markView.setText("定位数据上传服务已开启");
			uploadButton.setText("关闭数据上传服务");
		} else {
			markView.setText("定位数据上传服务已关闭");
			uploadButton.setText("开启数据上传服务");
		}
	}
		
	/**
	 * With GPS off, asks before opening the location settings; with GPS on, opens them directly.
	 * The label set here is replaced by refreshGpsState in onResume.
	 */
	private void toggleUploadService() {
		if(!gpsEnabled) {
			new AlertDialog.Builder(InspectionActivity.this).
			setTitle("注意").setMessage("检测到您的设备未开启GPS，我们强烈建议您开启GPS,是否去开启？如果当前您的设备处于省电模式，请先关闭后再开启GPS")
			.setPositiveButton("开启", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(i, 0);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
						
			uploadButton.setText("开启数据上传服务");
		} else {
			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(i, 0);
			
			uploadButton.setText("关闭数据上传服务");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		refreshGpsState();
	}
	
	
	// inner class
	class MainPunchListener implements View.OnClickListener {
		String id;
		public MainPunchListener(String id) {
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			DialogHelper.showConfirm(context, "提示信息", "登记时间？", "确认", "取消", new DialogHelper.DialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					presenter.searchBirth(id, mBirId, new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String response) {
							try {
								JSONObject root = new JSONObject(response);
								String desc = root.getString("desc");
								JSONObject data = root.getJSONObject("data");
								// nullToEmpty makes the comparison with "0" work as a plain string
								// test; any other code, including "", counts as failure.
								String resultCode = StringUtil.nullToEmpty(data.getString("resultCode"));
								
								if("0".equals(resultCode)) {
									TipsToast.showShortSuccess(InspectionActivity.this.context, desc);
									// The reload redraws the buttons, so the punched one gets its
									// time and is disabled.
									loadInspectionStatus();
								} else {
									TipsToast.showShortError(InspectionActivity.this.context, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, new DialogHelper.DialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Same flow as MainPunchListener, but for the a session with aBirId; it shows loading and
	 * dismisses it in the finally block.
	 */
	class AttachPunchListener implements View.OnClickListener {
		String id;
		
		public AttachPunchListener(String id) {
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			DialogHelper.showConfirm(context, "提示信息", "登记时间？", "确认", "取消", new DialogHelper.DialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// for loading
					DialogHelper.showLoading(context);
					presenter.searchBirth(id, aBirId, new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String response) {
							try {
								JSONObject root = new JSONObject(response);
								String desc = root.getString("desc");
								JSONObject data = root.getJSONObject("data");
								String resultCode = StringUtil.nullToEmpty(data.getString("resultCode"));
								
								if("0".equals(resultCode)) {
									TipsToast.showShortSuccess(InspectionActivity.this.context, desc);
									// update
									loadInspectionStatus();
								} else {
									TipsToast.showShortError(InspectionActivity.this.context, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								DialogHelper.dismissLoading(InspectionActivity.this.context);
							}
						}
					});
				}
			}, new DialogHelper.DialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
	}
	
	/**
	 * Centered dialog for entering a remark. Save shows loading and sends saveRecord with the text
	 * and the chosen id.
	 */
	public class RemarkDialog extends Dialog {
		ImageButton closeButton;
		LinearLayout container;
		TextView titleView;
		EditText contentEdit;
		Button saveButton, cancelButton;
		Map<String, Object> params;
		Context context;

		public RemarkDialog(Context context) {
			super(context, R.style.CustomDialogStyle);
			this.setContentView(R.layout.inspection_dialog_item);
									
			this.context = context;

			Window window = this.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			window.setAttributes(layoutParams);
			
			initViews(context);
		}

		private void initViews(Context context) {			
			this.contentEdit = (EditText)this.findViewById(R.id.contnt);
			this.closeButton = (ImageButton)this.findViewById(R.id.close);
			
			this.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			this.saveButton = (Button)this.findViewById(R.id.foot_save);
			this.saveButton.setOnClickListener(new View.OnClickListener() {
				String id;
				@Override
				public void onClick(View v) {
					// for loading
					DialogHelper.showLoading(InspectionActivity.this.context);
					// Prefers mBirId when it is not empty. For example, mBirId "" with aBirId "k"
					// sends "k", and both empty sends "".
					if (!"".equals(mBirId)) {
						id = mBirId;
					} else {
						id = aBirId;
					}
					
					presenter.saveRecord(contentEdit.getText().toString(), id, new ResponseCallback(InspectionActivity.this.context) {
						@Override
						protected void onSuccess2(String response) {
							try {
								JSONObject root = new JSONObject(response);
								String desc = root.getString("desc");
								JSONObject data = root.getJSONObject("data");
								String resultCode = StringUtil.nullToEmpty(data.getString("resultCode"));
								
								// The dialog closes only on resultCode "0". On any other code it
								// stays open with the typed text and an error toast.
								if("0".equals(resultCode)) {
									TipsToast.showShortSuccess(InspectionActivity.this.context, desc);
									RemarkDialog.this.dismiss();
								} else {
									TipsToast.showShortError(InspectionActivity.this.context, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								DialogHelper.dismissLoading(InspectionActivity.this.context);
							}
						}
					});
				}
			});
		}
	}
}
