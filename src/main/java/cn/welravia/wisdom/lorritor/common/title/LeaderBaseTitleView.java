/*
 * Title bar with a back button, a title and a clickable selector label whose behaviour is chosen
 * by the spinnerType XML attribute. Type 1 loads organisations over the network to label the first
 * grid, and a tap opens a grid tree dialog. Types 4 and 5 show the current month or year, and a
 * tap opens a date dialog with the day column hidden, or both day and month. Each pick writes into
 * one shared params map and passes it to the TriggerListener. The dialog for the chosen type is
 * built on first tap and reused after that.
 */
package cn.welravia.wisdom.lorritor.common.title;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.GridSelectDialog;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;

import http2.ResponseCallback;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import organization.OrgBo;

/**
 * 标题栏
 * 
 */
public class LeaderBaseTitleView extends LinearLayout implements View.OnClickListener {

	private Context context;
	
	private ImageButton leftButton;
	
	private TextView titleView;
	
	private TextView spinnerText;
	
	private View.OnClickListener leftClickListener;
	
	private LayoutInflater inflater;
	
	/** 下拉类型 **/
	private int spinnerType;
	
	/**
	 * The same map instance is passed on every trigger and keeps keys from earlier picks, so a
	 * listener that stores it sees later changes.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	
	/**
	 * Built lazily on first tap and then reused, so the picker position and hidden columns persist
	 * across openings.
	 */
	private Dialog dialog;
	
	/** 网格数据查询 **/
	private OrgBo treeSpinner;
	
	private TriggerListener triggerListener;
	
	/** 日期显示类型：1、只显示年月，2、只显示年，其他、显示年月日 **/
	private int hideType ;
	
	/**
	 * Last confirmed date, with month stored 1-based; all three stay 0 until the first confirm.
	 */
	private int year;
	private int month;
	private int day;


	public LeaderBaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		this.context = context;
		
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.leader_common_title, this);
		
		//自定义属性
        TypedArray mTypedArray =context.obtainStyledAttributes(attrs,R.styleable.ExpendAttr);

		 leftButton = (ImageButton) layout
				.findViewById(R.id.top_left);
		 leftButton.setOnClickListener(this);
		 
		 titleView = (TextView) layout
				.findViewById(R.id.top_title);
		
		 spinnerText = (TextView) layout
                 .findViewById(R.id.spinnerView);

		spinnerType = mTypedArray.getInt(R.styleable.ExpendAttr_spinnerType, 0);
		hideType = mTypedArray.getInt(R.styleable.ExpendAttr_hideType, 0);
		mTypedArray.recycle();
		
		// The query is asynchronous, so the label stays as inflated until the response arrives; a
		// missing data key or a parse error is caught, printed and leaves the label unchanged.
		if(spinnerType == 1){
			
			treeSpinner = new OrgBo(this.context);
			
			treeSpinner.queryAllOrgs(new ResponseCallback(this.context) {
                
                @Override
                protected void onSuccess2(String json) {
                    try {
                        JSONObject dataObj = new JSONObject(json);
                        JSONArray datas = dataObj.getJSONArray("data");
                        if (datas != null && datas.length() > 0) {

                            // Only the first entry of the data array names the initial grid.
                            JSONObject obj = (JSONObject)datas.get(0);

                            spinnerText.setText(JsonUtil.getStringOrEmpty(obj, "gridName"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
            });
		}
		
		if(spinnerType == 4){
			// formatDate with type 1 turns a value shaped YYYY-MM into YYYY年MM月; type 5 below
			// appends only 年 to the bare year.
			spinnerText.setText(formatDate(DateUtils.getCurrentTime("yyyy-MM"), 1));
		}
		if(spinnerType == 5){
			spinnerText.setText(formatDate(DateUtils.getCurrentTime("yyyy"), 2));
		}
		
		spinnerText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(spinnerType == 1){
					// The grid dialog is created once; later taps reshow the same instance through
					// DialogHelper.
					if(dialog == null){
						dialog = new GridSelectDialog(LeaderBaseTitleView.this.context, new TreeNodeListener() {
							
							@Override
							public void listener(TreeMetadata metadata) {
								spinnerText.setText(metadata.getText());
								
								// params is filled only when a listener is set, so with no
								// listener a pick changes just the label.
								if (triggerListener != null) {
									params.put("gridName", metadata.getText());
									params.put("infoOrgCode", metadata.getInfoOrgCode());
									triggerListener.onTrigger(params);
								}
							}
						
						});
					}
					
					DialogHelper.showDialog(LeaderBaseTitleView.this.context, dialog);
				}else if(spinnerType == 4){
					// After the first tap the existing AlertDialog is reshown instead of building
					// a new picker.
					if(dialog == null){
						showDatePicker(1);
					}else{
						dialog.show();
					}
				}else if(spinnerType == 5){
					if(dialog == null){
						showDatePicker(2);
					}else{
						dialog.show();
					}
				}
			}
		});
	}
	
	/**
	 * Builds and shows the date dialog and stores it in the dialog field for reuse. type picks
	 * both the hidden columns and the label suffix.
	 */
	private void showDatePicker(final int type){
		
		View layout = inflater.inflate(R.layout.date_picker, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datePicker);
		
		hideSpinners(datePicker, type);
		
		// DatePicker months are zero-based while month is stored 1-based, hence the minus one; all
		// three fields are 0 until a date has been confirmed.
		if (year != 0 && month != 0 && day != 0) {
			// 如果保存了之前的数值
			datePicker.init(this.year, this.month - 1, this.day, null);
		}
		
		dialog = new AlertDialog.Builder(this.context)
				.setTitle("时间选择")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog parameter shadows the field; dismissing only hides the
						// window, which stays in the field for the next tap.
						dialog.dismiss();
						
						year = datePicker.getYear();
						// Picker months run 0 to 11, so March comes back as 2 and is stored as 3.
						month = datePicker.getMonth() + 1;
						day = datePicker.getDayOfMonth();
						
						// The label suffix follows type, while the shape of formatTime's value
						// follows hideType.
						spinnerText.setText(formatDate(formatTime(), type));
						
						if(triggerListener != null){
	                    	
	                    	// The listener receives the dash-separated value, not the 年/月 label.
	                    	params.put("time", formatTime());
	                    	
	                    	triggerListener.onTrigger(params);
	                    }
					}
				}).setNegativeButton("清除",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing blanks the label and sends an empty time but keeps year, month
						// and day, so reopening shows the last confirmed pick.
						spinnerText.setText("");
						dialog.dismiss();
						
						if(triggerListener != null){
                    	
	                    	params.put("time", "");
	                    	
	                    	triggerListener.onTrigger(params);
	                    }
					}
				}).show();
	}
	/**
	 * Zero-pads month and day, then keeps only the fields hideType allows. With month 3 and day 7
	 * it gives year-03 under hideType 1, just the year under 2, and year-03-07 otherwise.
	 */
	private String formatTime(){
		String month = String.valueOf(this.month);
		String day = String.valueOf(this.day);
		
		if(this.month < 10){
			month = "0" + String.valueOf(this.month);
		}
		
		if(this.day < 10){
			day = "0" + String.valueOf(this.day);
		}
		
		if(hideType == 1){
			return String.valueOf(this.year + "-" + month);
		}else if(hideType == 2){
			return String.valueOf(this.year);
		}
		return String.valueOf(this.year + "-" + month + "-" + day);
	}
	/**
	 * Replaces every dash with 年, then appends 月 for type 1 or 年 for type 2; any other type adds
	 * nothing, and null or empty input returns an empty string.
	 */
	private String formatDate(String dateTime, int type) {
		String result = "";
		if(dateTime != null && !"".equals(dateTime)){
			result = dateTime.replace("-", "年");
			if(1 == type){
				result += "月";
			}else if(2 == type){
				result += "年";
			}
		}
		
		return result;
	}

	/**
	 * 隐藏Spinner
	 * 
	 * @param picker
	 * @param type 1、隐藏日，2、隐藏月和日
	 */
	public void hideSpinners(DatePicker picker, int type) {

		Class<?> datePickerCls = picker.getClass();
		Field mDayPicker = null;
		Field mMonthPicker = null;
		// If a lookup or cast fails, the exception is caught below and the picker keeps every
		// column visible.
		try {
			// The day and month columns are private fields whose names differ below and from SDK
			// 14, so they are looked up by reflection; from SDK 21 they are found by their
			// platform ids instead.
			View dayPicker;
			View monthPicker;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// LOLLIPOP
				Resources system = Resources.getSystem();
				dayPicker = picker.findViewById(system.getIdentifier("day", "id", "android"));
				monthPicker = picker.findViewById(system.getIdentifier("month", "id", "android"));
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// ICE_CREAM_SANDWICH
					mDayPicker = datePickerCls.getDeclaredField("mDaySpinner");
					mMonthPicker = datePickerCls.getDeclaredField("mMonthSpinner");
				} else {
					mDayPicker = datePickerCls.getDeclaredField("mDayPicker");
					mMonthPicker = datePickerCls.getDeclaredField("mMonthPicker");
				}

				mDayPicker.setAccessible(true);
				mMonthPicker.setAccessible(true);

				dayPicker = (View) mDayPicker.get(picker);
				monthPicker = (View) mMonthPicker.get(picker);
			}

			// Type 1 hides only the day column, type 2 hides day and month, and any other type
			// leaves the columns unchanged.
			if (type == 1) {
				dayPicker.setVisibility(View.GONE);
				monthPicker.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				dayPicker.setVisibility(View.GONE);
				monthPicker.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
	}
	

	@Override
	public void onClick(View v) {

		// Only the back button is routed here; without a listener it calls onBackPressed, which
		// needs the view to live in an Activity context.
		if (v == leftButton) {
			if (leftClickListener != null) {
				leftClickListener.onClick(v);
			} else {
				((Activity) context).onBackPressed();
			}
		}
	}

	/**
	 * 设置左按钮的图片
	 * 
	 * @param resid
	 */
	public void setLeftButtonImage(int resid) {

		leftButton.setBackgroundResource(resid);
	}

	/**
	 * 设置左按钮的响应事件
	 * 
	 * @param leftClickListener
	 */
	public void setLeftButtonOnClickListener(
			View.OnClickListener leftClickListener) {

		this.leftClickListener = leftClickListener;

	}

	/**
	 * 监听Spinner点击回调
	 * 
	 * @return
	 */
	public TriggerListener getOnTriggerListener() {
		return triggerListener;
	}

	/**
	 * 设置监听Spinner点击回调
	 * 
	 * @param triggerListener
	 */
	public void setOnTriggerListener(TriggerListener triggerListener) {
		this.triggerListener = triggerListener;
	}
	
	/**
	 * @return the titleView text
	 */
	public String getTitleText() {
		return titleView.getText().toString();
	}

	/**
	 * @param titletText
	 *            the titleView text to set
	 */
	public void setTitletText(String titletText) {
		titleView.setText(titletText);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setTitleTextColor(int color) {
		this.titleView.setTextColor(color);
	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}
	
	/**
	 * Receives the shared params map after each grid pick, date confirm or clear, holding gridName
	 * and infoOrgCode or time.
	 */
	public interface TriggerListener {
	    /**
	     * 下拉选择后的回调
	     */
	    public void onTrigger(Map<String, String> params);
	}

}
