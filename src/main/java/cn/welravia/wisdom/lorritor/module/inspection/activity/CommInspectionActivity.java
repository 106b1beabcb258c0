/*
 * Inspection punch-in screen whose data comes from the secondary presenter, which answers through
 * the InspectionView callbacks at the bottom of the class. initData shows a loading indicator and
 * asks the presenter to load records; the callbacks then set the text, background and enabled
 * state of the start and end time views. Tapping a time view asks for confirmation and then calls
 * punchCard with type "0" (start) or "1" (end); the check button opens a remark dialog that calls
 * submitContent. The GPS state is read again in initData and in every onResume, so the labels
 * follow changes the user makes in the location settings screen.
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
import android.widget.TextView;

import birth.api.BirthBo;

import cn.welravia.common_base.base.mvp.MvpBaseActivity;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

/**
 * 网格巡查打卡
 *
 */
public class CommInspectionActivity extends MvpBaseActivity<InspectionView, InspectionPresenter> implements View.OnClickListener, InspectionView {
	private TextView startTimeView, endTimeView, markView;
	private Button checkButton, uploadButton;
	private BaseTitleView title;
	
	private String inspectionStartId = "";
	private String inspectionEndId = "";
	
	private BirthBo presenter2;
	private CommInspectionDialog dialog;
	/**
	 * Type codes passed as the argument of punchCard: "0" for the start view and "1" for the end
	 * view.
	 */
	private String startType = "0";
	private String endType = "1";

	/**
	 * Text shown in a time view whenever no time has been recorded for it.
	 */
	private String placeholderText = "登记时间";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_comm_inspection;
	}
	
	@Override
	protected void initView() {
		title = (BaseTitleView)findViewById(R.id.title);
		markView = (TextView)findViewById(R.id.mark);
		
		startTimeView = (TextView)findViewById(R.id.tvStartTime);
		endTimeView = (TextView)findViewById(R.id.tvEndTime);
		
		checkButton = (Button)findViewById(R.id.checkBtn);
		uploadButton  = (Button)findViewById(R.id.upBtn);
		
		title.setTitletText("网格巡查");
		title.setRightButtonVisibility(View.GONE);
		
		// Must run after the findViewById calls above, because it attaches listeners to the views
		// found there.
		bindListeners();
	}

	@Override
	protected void initData() {
		presenter2 = new BirthBo(context);
		// The loading indicator shown here is dismissed only by showPunchResult or
		// registerEventBus.
		DialogHelper.showLoading(context);
		
		getSecondaryPresenter().loadRecords(this);
		
		// Needs markView and uploadButton from initView, so initView must already have run.
		refreshGpsState();
	}
	
	private void bindListeners() {		
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		// Created here so that onContentSaved can dismiss the same instance the check button
		// shows; the null check in the listener creates a new one if it is missing.
		dialog = new CommInspectionDialog(context);
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog == null) dialog = new CommInspectionDialog(context);
				dialog.show();
			}
		});
		
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleUploadService();
			}
		});
	}
	
	/**
	 * Set only by refreshGpsState, so toggleUploadService works from the value read at the last
	 * initData or onResume.
	 */
	private boolean gpsEnabled;
	
	/**
	 * When GPS is on, the status text says the upload service is on and the button offers to turn
	 * it off; when GPS is off, both are reversed.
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
	 * In both cases the label set here is replaced by refreshGpsState when onResume runs after
	 * returning from settings.
	 */
	private void toggleUploadService() {
		if(!gpsEnabled) {
			new AlertDialog.Builder(CommInspectionActivity.this).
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
	
	/**
	 * On confirm, shows loading and calls punchCard with the type code; the result comes back
	 * through showPunchResult, which dismisses the loading. Cancel only closes the prompt.
	 */
	private void confirmRecordTime(final String time) {
		DialogHelper.showConfirm(context, "提示信息", "登记时间？", "确认", "取消", new DialogHelper.DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogHelper.showLoading(context);
				getSecondaryPresenter().punchCard(context, time);
			}
		}, new DialogHelper.DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Sets text, background and enabled state together, so every caller leaves the three in a
	 * matching combination.
	 */
	private void setTimeView(TextView tv, String content, int bkid, boolean enable) {
		tv.setText(content);
		tv.setBackgroundResource(bkid);
		tv.setEnabled(enable);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		refreshGpsState();
	}

	@Override
	public void onClick(View v) {
		// Only the two time views are routed here; the buttons have their own listeners.
		if(v.getId() == R.id.tvStartTime) {
			confirmRecordTime(startType);
		} else if(v.getId() == R.id.tvEndTime) {			
			confirmRecordTime(endType);
		}
	}
	
	/**
	 * Centered dialog for entering a remark. Save shows loading and submits the text but leaves
	 * the dialog open; it is closed by onContentSaved.
	 */
	public class CommInspectionDialog extends Dialog {
		EditText contentEdit;
		ImageButton closeButton;
		Button saveButton;
		Context context;
		
		public CommInspectionDialog(Context context) {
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
				@Override
				public void onClick(View v) {
					// submit content	
					DialogHelper.showLoading(CommInspectionActivity.this.context);				
					getSecondaryPresenter().submitContent(CommInspectionActivity.this.context, contentEdit.getText().toString());
				}
			});
		}
	}

	@Override
	public void showPunchResult(boolean success, String desc) {
		DialogHelper.dismissLoading(context);
		if (success) {
			TipsToast.showShortSmile(context, desc);
		} else {
			TipsToast.showShortError(context, desc);
		}
	}
	
	@Override
	public void registerEventBus() {
		// Dismisses the loading indicator started in initData or by a save or punch request.
		DialogHelper.dismissLoading(context);
	}

	@Override
	public void unregisterEventBus() {
		// Resets both time views to the placeholder, plain background and disabled, so neither can
		// be punched.
		setTimeView(startTimeView, placeholderText, R.drawable.xcdk_bg1, false);
		setTimeView(endTimeView, placeholderText, R.drawable.xcdk_bg1, false);
	}

	@Override
	public void onContentSaved() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void showEndTime(boolean missed, String endTime) {
		if (missed) {
			setTimeView(endTimeView, placeholderText, R.drawable.xcdk_bg1, false);
		} else {
			if (StringUtils.isBlank(endTime)) {
				setTimeView(endTimeView, placeholderText, R.drawable.xcdk_bg3_h, true);
			} else {		
				setTimeView(endTimeView, endTime, R.drawable.xcdk_bg2, true);
			}
		}
	}

	@Override
	public void showStartTime(String startTime) {
		// An empty start time gives an enabled, highlighted placeholder; once a time is shown, the
		// view is disabled so the start cannot be punched twice.
		if (StringUtils.isBlank(startTime)) {
			setTimeView(startTimeView, placeholderText, R.drawable.xcdk_bg3_h, true);
		} else {
			setTimeView(startTimeView, startTime, R.drawable.xcdk_bg2, false);					
		}
	}	
	
	
}
