/*
 * Compound form field made of a label, an address box, longitude and latitude boxes and a locate
 * button. The button's behaviour depends on the package name and AppConstants.regionJiangxi. GPS
 * callbacks write coordinates as decimal strings, and the button's selected state is used to show
 * success or failure. Only the yd package can fall back, after the user confirms, to the last
 * coordinates kept in GpsInfoService. Callers read the results back through getValue, getLongitude
 * and getLatitude.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import wheel.callback.DateTimeCallback;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.frame.browser.service.GpsInfoService;
import cn.welravia.wisdom.lorritor.utils.LocationHelper;

import com.baidu.location.BDLocation;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dialog.YesNoDialog;

public class ComLocalTextDegree extends LinearLayout {

	/**
	 * Set to true only by AddressLocationCallback on success; nothing here clears it, so callers
	 * reset it through setNewLocate.
	 */
	boolean newLocate;

	private ExpandRequiredText labelView;
	EditText addressEdit;
	EditText longitudeEdit;
	EditText latitudeEdit;
	ImageButton localButton;
	private Context context;
	/**
	 * Set only by AddressLocationCallback, whatever its outcome; the GPS paths in this class never
	 * change it.
	 */
	BDLocation bdLocation;

	public ComLocalTextDegree(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(final Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this as root, inflate attaches the layout's children to this LinearLayout and
		// returns this, so the cast holds and the findViewById calls below search those children.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.com_local_text_degree, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		this.context = context;
		this.labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
		boolean labelRequired = typedArray.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false);
		// 是否必填
		labelView.setLabelRequired(labelRequired);

		// A non-blank android:text takes priority; an absent or blank value falls back to the
		// custom labelText attribute.
		String labelTextx = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		if (labelTextx != null && labelTextx.trim().length() > 0) {
			labelView.setText(labelTextx);
		} else {
			labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
		}
		// Recycled after the last read; the TypedArray must not be used after this call.
		typedArray.recycle();

		String hintDefault = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "hint");

		longitudeEdit = (EditText) layout.findViewById(R.id.longitude);
		latitudeEdit = (EditText) layout.findViewById(R.id.latitude);
		addressEdit = (EditText) layout.findViewById(R.id.editTextView);
		addressEdit.setHint(hintDefault);
		addressEdit.setHint("点击右侧图标获取地址");
		// The final hint is the one set last: the nc package or YANCHENG get the coordinate
		// prompt, JIANGXI gets an empty hint, and all other cases keep the address prompt.
		if("cn.welravia.community.grid.nc".equals(context.getPackageName()) || AppConstants.regionJiangxi == AppConstants.Region.YANCHENG){
			addressEdit.setHint("点击右侧图标获取经纬度");
		}else if(AppConstants.regionJiangxi == AppConstants.Region.JIANGXI){
			addressEdit.setHint("");
		}
		localButton = (ImageButton) layout.findViewById(R.id.localButton);
		localButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Outside the nc package and both regions, only the gs and fjsq packages locate,
				// through requestLocation with the address cleared. Every other package just gets
				// a toast asking for manual entry.
				if(!"cn.welravia.community.grid.nc".equals(context.getPackageName()) && AppConstants.regionJiangxi != AppConstants.Region.YANCHENG && AppConstants.regionJiangxi != AppConstants.Region.JIANGXI) {
					if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.gs")){
						requestLocation(v,true);
					}else if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.fjsq")){
						requestLocation(v,true);
					}else {
						TipsToast.showShortSmile(context,"该功能暂未开放，敬请期待，请手动输入地址");
					}
				}else {
					// The direct GPS path writes the raw longitude and latitude with no
					// conversion; the address box is left for manual input.
					LocationHelper.requestGpsLocation(context, new LocationHelper.LocationCallback() {
						@Override
						public void onLocation(Location location) {
							if(location != null){
								addressEdit.setHint("请手动输入地址");
								longitudeEdit.setText(location.getLongitude()+"");// 填充经度
								latitudeEdit.setText(location.getLatitude()+"");// 填充纬度
								localButton.setSelected(true);
								// Both regions show the coordinates in a message dialog; the nc
								// package outside them gets a toast instead.
								if(AppConstants.regionJiangxi == AppConstants.Region.YANCHENG || AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
									DialogHelper.showMessage(context, "经纬度获取成功,经度:" + longitudeEdit.getText().toString() + "纬度:" + latitudeEdit.getText().toString());
								}else {
									TipsToast.showShortSmile(context, "经纬度获取成功,当前网络环境无法自动获得地址，请手动输入");
								}
							}else {
								// 定位失败时，可选用上次记录的经纬度
								if("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())){
									// The fallback needs a non-empty last longitude, and the
									// fields are only filled if the user confirms in the dialog.
									if(!TextUtils.isEmpty(GpsInfoService.lastLongitude)){
										//直接使用上次的定位信息，需要用户进行确定
										YesNoDialog yesNoDialog = new YesNoDialog(context, "当前GPS信号较差，是否采用历史定位记录？",
												new YesNoDialog.ConfirmListener() {
													@Override
													public void onResult(boolean confirm) {
														// Declining leaves the fields and the button as they
														// are.
														if (confirm) {
															addressEdit.setHint("请手动输入地址");
															longitudeEdit.setText(GpsInfoService.lastLongitude+"");// 填充经度
															latitudeEdit.setText(GpsInfoService.lastLatitude+"");// 填充纬度
															localButton.setSelected(true);
															DialogHelper.showMessage(context, "经纬度获取成功,经度:" + longitudeEdit.getText().toString() + "纬度:" + latitudeEdit.getText().toString());
														}
													}
												});
										yesNoDialog.show();
									}else {
										System.out.println("无数据");
										//结束获取
										TipsToast.showShortError(context, "定位失败，请重新定位或到室外重新定位");
									}
								}else {
									if(AppConstants.regionJiangxi == AppConstants.Region.YANCHENG || AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
										TipsToast.showShortError(context, "定位失败，请重新定位或到室外重新定位");
									}else {
										addressEdit.setHint("经纬度获取失败,请到室外重试");
									}
								}
								// Runs on every null-location path, including just after the yd
								// dialog is shown, so a later confirm selects the button again.
								localButton.setSelected(false);
							}
						}
					});
				}
			}
		});
	};

	/**
	 * 
	 * 设定值
	 */
	public void setValue(Object val) {
		// Null becomes an empty string; any other value is shown through toString.
		addressEdit.setText(val == null ? "" : val.toString());
	}

	public String getValue() {
		return addressEdit.getText().toString();
	}
	
	public BDLocation getBDLocation(){
		return bdLocation; 
	}

	public String getLongitude() {
		return longitudeEdit.getText().toString();
	}

	public String getLatitude() {
		return latitudeEdit.getText().toString();
	}
	
	/**
	 * Called at the end of requestLocation, after the GPS request call, whatever its outcome; the
	 * button's direct GPS branch never calls it.
	 */
	private View.OnClickListener buttonClickListener;
	
	/**
	 * 设置点击定位回调事件
	 * 
	 * @param listener
	 */
	public void setButtonClickListener(View.OnClickListener listener) {
		buttonClickListener = listener;
	}

	/**
	 * Only the address box and the button change; the longitude and latitude boxes keep their
	 * state.
	 */
	public void setEnable(boolean enable) {
		addressEdit.setEnabled(enable);
		localButton.setEnabled(enable);
	}

	/**
	 * 封装地址定位调用方法
	 */
	public void getLocationDF(){
		// Does nothing unless the region is YANCHENG or JIANGXI.
		if(AppConstants.regionJiangxi == AppConstants.Region.YANCHENG || AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
			LocationHelper.requestGpsLocation(context, new LocationHelper.LocationCallback() {
				@Override
				public void onLocation(Location location) {
					if (location != null) {
						addressEdit.setHint("请手动输入地址");
						longitudeEdit.setText(location.getLongitude() + "");// 填充经度
						latitudeEdit.setText(location.getLatitude() + "");// 填充纬度
						localButton.setSelected(true);
						// Inside this branch the region is one of the two, so this test passes
						// only for YANCHENG. JIANGXI fills the fields silently.
						if(AppConstants.regionJiangxi != AppConstants.Region.JIANGXI) {
							DialogHelper.showMessage(context, "经纬度获取成功,经度:" + longitudeEdit.getText().toString() + "纬度:" + latitudeEdit.getText().toString());
						}
					} else {
						// 定位失败时，可选用上次记录的经纬度
						if("cn.welravia.wisdom.lorritor.yd".equals(context.getPackageName())){
							if(!TextUtils.isEmpty(GpsInfoService.lastLongitude)){
								//直接使用上次的定位信息，需要用户进行确定
								YesNoDialog yesNoDialog = new YesNoDialog(context, "当前GPS信号较差，是否采用历史定位记录？",
										new YesNoDialog.ConfirmListener() {
											@Override
											public void onResult(boolean confirm) {
												if (confirm) {
													addressEdit.setHint("请手动输入地址");
													longitudeEdit.setText(GpsInfoService.lastLongitude+"");// 填充经度
													latitudeEdit.setText(GpsInfoService.lastLatitude+"");// 填充纬度
													localButton.setSelected(true);
													DialogHelper.showMessage(context, "经纬度获取成功,经度:" + longitudeEdit.getText().toString() + "纬度:" + latitudeEdit.getText().toString());
												}
											}
										});
								yesNoDialog.show();
							}else {
								System.out.println("无数据");
								//结束获取
								TipsToast.showShortError(context, "定位失败，请重新定位或到室外重新定位");
							}
						}else {
							// On failure outside the yd package, YANCHENG shows an error toast and
							// JIANGXI shows nothing.
							if (AppConstants.regionJiangxi == AppConstants.Region.YANCHENG) {
								TipsToast.showShortError(context, "定位失败，请重新定位或到室外重新定位");
							} else if (AppConstants.regionJiangxi != AppConstants.Region.JIANGXI) {
								addressEdit.setHint("经纬度获取失败,请到室外重试");
							}
						}
						localButton.setSelected(false);
					}
				}
			});
		}
	}

	public boolean isNewLocate() {
		return newLocate;
	}

	public void setNewLocate(boolean newLocate) {
		this.newLocate = newLocate;
	}

	/**
	 * If clearText is true, the address is emptied before the request. The gs package always gets
	 * the manual-entry toast on success; other packages choose their message by region and org
	 * code.
	 */
	public void requestLocation(final View v, boolean clearText) {
		if (clearText) {
			addressEdit.setText("");
		}
		if(AppUtil.getPackageName(context).equals("cn.welravia.wisdom.lorritor.gs")){
			LocationHelper.requestGpsLocation(context, new LocationHelper.LocationCallback() {

				@Override
				public void onLocation(Location location) {
					if (location != null) {
						addressEdit.setHint("请手动输入地址");
						longitudeEdit.setText(location.getLongitude()+"");// 填充经度
						latitudeEdit.setText(location.getLatitude()+"");// 填充纬度
						localButton.setSelected(true);
						TipsToast.showShortSmile(context, "经纬度获取成功,当前网络环境无法自动获得地址，请手动输入");
					}else {
						addressEdit.setHint("定位失败,请手动输入地址");
						localButton.setSelected(false);
					}
				}
			});
		}else {
			LocationHelper.requestGpsLocation(context, new LocationHelper.LocationCallback() {

				@Override
				public void onLocation(Location location) {
					if (location != null) {
						addressEdit.setHint("请手动输入");
						longitudeEdit.setText(location.getLongitude()+"");// 填充经度
						latitudeEdit.setText(location.getLatitude()+"");// 填充纬度
						if(AppConstants.regionJiangxi == AppConstants.Region.YANCHENG || AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
							DialogHelper.showMessage(context, "经纬度获取成功,经度:" + longitudeEdit.getText().toString() + "纬度:" + latitudeEdit.getText().toString());
						}else {
							// 机构编码以3504开头时只提示获取成功
							if(!StringUtil.isBlankOrNullString(PreferenceHelper.getString5(context, "userOrgCode")) && PreferenceHelper.getString5(context, "userOrgCode").startsWith("3504")){
								TipsToast.showShortSmile(context, "经纬度获取成功");
							}else {
								TipsToast.showShortSmile(context, "经纬度获取成功,当前网络环境无法自动获得地址，请手动输入");
							}
						}
						// This branch sets the selected state after the message; the gs branch
						// sets it before.
						localButton.setSelected(true);
					} else {

						if(AppConstants.regionJiangxi == AppConstants.Region.YANCHENG || AppConstants.regionJiangxi == AppConstants.Region.JIANGXI) {
							TipsToast.showShortError(context, "定位失败，请重新定位或到室外重新定位");
						}else{
							addressEdit.setHint("定位失败,请手动输入地址");
						}
						localButton.setSelected(false);
					}
				}
			});
		}
		if (buttonClickListener != null) {
			buttonClickListener.onClick(v);
		}
	}

	/**
	 * Each call adds another watcher. On every change, the whole new text, start, the replaced
	 * length and the caller's type go to onDateTimeSelected; the inserted count is dropped.
	 */
	public void addTextWatcher(final DateTimeCallback listener, final int type) {
		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
				listener.onDateTimeSelected(s.toString(), start, before, type);
			}  

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

			}  

			@Override  
			public void afterTextChanged(Editable s) {

			}  
		});
	}
	
	public void setLocationBtnVisibility(int visibility){
		localButton.setVisibility(visibility);
	}

	/**
	 * Writes the string as given, with no parsing or range check; setY does the same for latitude.
	 */
	public void setX(String x) {
		longitudeEdit.setText(x);
	}

	public void setY(String y) {
		latitudeEdit.setText(y);
	}
}
