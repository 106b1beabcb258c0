/*
 * Detail screen for a resident identified by a QR payload. It has two tabs, base info and more
 * info, and a popup menu for adding a visit, viewing visit history or rescanning. The payload
 * comes either from the launching intent, when it carries "mainPage", or from TwoDimensionActivity
 * through onActivityResult. loadResident parses the payload's id and name, requests details by id
 * and fills three layouts with FormViewHelper. The scanned flag and residentTop are set by a
 * successful lookup. The flag gates the two visit menu entries, and residentTop supplies the
 * extras passed to LOMVisitAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.loldman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.ktype.remote.KtypeRemoteBo;

import http2.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LonelyOldManActivity extends BaseActivity {

	private LinearLayout baseLayout;
	private LinearLayout moreLayout;
	private LinearLayout basetopLayout;
	private KtypeRemoteBo residentLoader;
	/**
	 * Id parsed from the QR payload, passed as "ciRsId" to both visit screens.
	 */
	private String residentId;
	private String residentName;
	private String pendingParam;
	// 弹出新增走访、历史走访对话框
	private MenuPopup moreDialog;
	/**
	 * The "ciRsTop" object from the last successful lookup, with gender rewritten to a display
	 * label. It supplies name, gender, identityCard and birthday to the visit add screen.
	 */
	private JSONObject residentTop;
	/**
	 * Set to true only when a lookup returns a non-null detail. It is reset to false as soon as a
	 * new payload's JSON parses, so a failed rescan disables the visit entries.
	 */
	private boolean scanned;

	/**
	 * Request code for the scanner; the literal 1 passed to startActivityForResult has the same
	 * value.
	 */
	private static final int REQUEST_SCAN = 1;
	private static final int REQUEST_VISIT = 2;

	@Override
	protected int getLayoutResId() {
		return R.layout.lonelyoldman_detail_layout;
	}

	@Override
	protected void initData() {
		residentLoader = new KtypeRemoteBo(activity);
		if (getIntent().hasExtra("mainPage")) {
			loadResident(getIntent());
		} else {
			// 打开拍照扫描界面
			Intent intent = new Intent(LonelyOldManActivity.this,
					TwoDimensionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started with request code 1, so onActivityResult routes the scan result to
			// loadResident.
			startActivityForResult(intent, 1);
		}

	}

	@Override
	protected void initComponents() {
		baseLayout = (LinearLayout) findViewById(R.id.base_layout);
		moreLayout = (LinearLayout) findViewById(R.id.more_layout);
		basetopLayout = (LinearLayout) findViewById(R.id.basetop_layout);
		
		RadioButton baseinfo = (RadioButton) activity
				.findViewById(R.id.baseinfo);
		baseinfo.setText("基本信息");
		baseinfo.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));
		RadioButton more = (RadioButton) findViewById(R.id.more);
		more.setText("更多");
		more.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));
        
		// 切换卡
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Both tab specs use an empty tag and indicator. Switching is driven by the RadioGroup
		// through tab indexes, not by the TabHost's own indicators.
		TabSpec spec1 = tabHost.newTabSpec("");
		spec1.setIndicator("");
		spec1.setContent(R.id.tab1);

		TabSpec spec2 = tabHost.newTabSpec("");
		spec2.setIndicator("");
		spec2.setContent(R.id.tab2);

		tabHost.addTab(spec1);
		tabHost.addTab(spec2);

		// 标题栏属性设置
		final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setTitletText("孤寡老人详情");
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		// moreDialog is created further down this method, before any click can arrive.
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				moreDialog.showAtCenter(LonelyOldManActivity.this.getWindow()
						.getDecorView().getRootView());
			}
		});

		final RadioGroup radioGroup = (RadioGroup) this
				.findViewById(R.id.tab_head);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The two radio button ids map to tab indexes 0 and 1; any other id is
						// ignored.
						if (checkedId == R.id.baseinfo) {
							switchTab(tabHost, 0);
						} else if (checkedId == R.id.more) {
							switchTab(tabHost, 1);
						}
					}
				});

		// 更多操作弹出框
		moreDialog = new MenuPopup(activity);
		showPopupMenu();

	}

	/**
	 * 添加更多操作选项
	 */
	private void showPopupMenu() {
		// 走访录入
		moreDialog.addItem("添加走访记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LonelyOldManActivity.this,
						LOMVisitAddActivity.class);
				intent.putExtra("ciRsId", residentId);
				try {
					// Without a successful lookup, the click shows a toast and returns, leaving
					// the popup open.
					if (!scanned) {
						TipsToast.showShortToast(activity, "请先扫描有效二维码!");
						return;
					} else {
						intent.putExtra("name", residentTop.getString("name"));
						intent.putExtra("gender",
								residentTop.getString("gender"));
						intent.putExtra("identityCard",
								residentTop.getString("identityCard"));
						intent.putExtra("birthday",
								residentTop.getString("birthday"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				moreDialog.dismiss();
			}
		});

		// 历史走访记录
		moreDialog.addItem("历史走访记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LonelyOldManActivity.this,
						LOMVisitHistoryActivity.class);
				  // Same gate as the add entry; the popup also stays open when it blocks here.
				  if (!scanned) {
                 TipsToast.showShortToast(activity, "请先扫描有效二维码!");
                       return;
                   }
				intent.putExtra("ciRsId", residentId);
				startActivity(intent);
				moreDialog.dismiss();
			}
		});

		// 重新扫描
		moreDialog.addItem("重新扫描", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LonelyOldManActivity.this,
						TwoDimensionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Until a new payload is parsed, the old details stay on screen and scanned keeps
				// its value.
				LonelyOldManActivity.this.startActivityForResult(intent, 1);
				moreDialog.dismiss();
			}
		});

	}

	/*
	 * 切换卡事件处理
	 */
	private void switchTab(final TabHost tabHost, int tab) {
		// The old view animates out before setCurrentTab and the new view animates in after it.
		// Moving from tab 1 to tab 0 makes currentTab > tab true for both animations, and moving
		// from 0 to 1 makes it false. Selecting the current tab does nothing.
		int currentTab = tabHost.getCurrentTab();
		if (currentTab != tab) {
			Animation animation = AnimationUtils.makeOutAnimation(activity,
					currentTab > tab);
			tabHost.getCurrentView().startAnimation(animation);
			tabHost.setCurrentTab(tab);
			animation = AnimationUtils.makeInAnimation(activity, currentTab > tab);
			tabHost.getCurrentView().startAnimation(animation);
		}
	}

	/**
	 * 获取扫描二维码，展示页面信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only scanner results with RESULT_OK are handled; a cancelled scan leaves the screen
		// unchanged.
		if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
			loadResident(data);
		}
	}

	/**
	 * 加载二维码，根据二维码获取详情
	 * 
	 */
	private void loadResident(Intent data) {
		try {
			// The loading dialog is dismissed by the empty-id branch, the JSON catch below and the
			// response callback's finally.
			DialogHelper.showLoading(activity);
			Bundle extras = data.getExtras();
			System.out.println(extras.toString());
			if (extras != null) {
				String qrCode = extras.getString("result");
				// The "result" extra must be a JSON object with "id" and "name" strings. A
				// non-JSON payload or a missing key reaches the catch, which shows the scan-again
				// toast.
				JSONObject json = new JSONObject(qrCode);
				scanned = false;
				residentId = json.getString("id");
				residentName = json.getString("name");
				System.out.println(json.toString());
				if ("".equals(residentId) || "".endsWith(residentName)) {
					TipsToast.showShortError(activity, "暂无该居民信息！");
					DialogHelper.dismissLoading(activity);
					return;
				} else {
					// 根据居民ID获取人员详情信息
					residentLoader.submitByCiRsId(residentId,
							new ResponseCallback(activity) {
								@Override
								protected void onSuccess2(String json) {
									try {
										JSONObject jsonObj = new JSONObject(
												json);
										System.out.println(jsonObj.toString());
										JSONObject data = jsonObj
												.getJSONObject("data");
										// A null or absent "detail" is treated as no record: the
										// flag stays false and no layout is changed.
										if (!data.isNull("detail")) {
											JSONObject detail = data
													.getJSONObject("detail");
											residentTop = data
													.getJSONObject("ciRsTop");
											// Gender "F" becomes one label, and any other value
											// becomes the other.
											if ("F".equals(residentTop
													.getString("gender"))) {
												residentTop.put("gender", "女");
											} else {
												residentTop.put("gender", "男");
											}
											// detail fills both baseLayout and moreLayout, while
											// residentTop fills the top section.
											FormViewHelper.setValuesFromJson(
													baseLayout, detail);
											FormViewHelper.setValuesFromJson(
													basetopLayout, residentTop);
											FormViewHelper.setValuesFromJson(
													moreLayout, detail);
											scanned=true;
										} else {
											TipsToast.showShortToast(LonelyOldManActivity.this.activity,
													"暂无该人员信息！");
											scanned=false;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										// Dismisses the loading dialog on success, on no record
										// and on a parse failure.
										DialogHelper.dismissLoading(LonelyOldManActivity.this.activity);
									}
								}
							});

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogHelper.dismissLoading(activity);
			TipsToast.showShortToast(activity, "请先扫描有效二维码!");
		}
	}

}
