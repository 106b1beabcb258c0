/*
 * Shows one mobile-population person's record in three tabs (flow information, contacts and
 * guardians) and lets the user edit the flow information and add, edit or delete contacts and
 * guardians. initComponents wires the views, the tab switcher and a single popup menu whose items
 * are rebuilt for whichever tab is checked. initData calls loadBaseInfo, which reads the ids from
 * the intent and starts three independent requests through contactRequestBo: the detail map, the
 * contact list and the guardian list. The fields ciRsId, ciFlowId, formValues, editing and
 * contactEditDialog are shared between the menu handlers, the dialogs and the response callbacks.
 * Saves report back through callbacks that reload the affected data and return the screen to
 * read-only mode.
 */
package cn.welravia.wisdom.lorritor.module.mopopulation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;
import app.contactrequest.ContactRequestBo;
import http2.ResponseCallback;
import net.RequestError;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePopulDetailActivity extends BaseActivity {

	/**
	 * Bottom bar; only its left button is used, and it opens the save confirmation. enterEditMode
	 * shows it and exitEditMode hides it.
	 */
	private DetailFooterView footerView;
	private ContactRequestBo contactRequestBo;
	/**
	 * One menu object shared by all three tabs. initPopupMenu, showAddContactMenu and
	 * showAddGuardianMenu each clear it and add the current tab's items, so the title button
	 * always offers the actions of the checked tab.
	 */
	private MenuPopup popupMenu;
	/**
	 * Edit form for the flow information. It is shown while baseInfoLayout, the read-only view, is
	 * hidden, and the reverse.
	 */
	private RelativeLayout baseInfoEdit;
	private LinearLayout baseInfoLayout;
	private ListViewNoScroll lxrListView;
	private ListViewNoScroll jhrListView;

	/**
	 * True while the edit form is shown. The "编辑流动信息" menu item uses it to choose between entering
	 * edit mode and asking to save.
	 */
	private boolean editing;
	/**
	 * Set by fillValues from the loaded detail map and sent back with every save. It keeps its
	 * earlier value when a later map lacks the key.
	 */
	private String ciFlowId;
	/**
	 * Read from the intent in loadBaseInfo. Every request and every saved form carries it.
	 */
	private String ciRsId;
	private String orgCode;
	private String familySn;
	private String familyId;
	/**
	 * The dialog opened most recently. The sure listeners read its values, and ContactSaveCallback
	 * dismisses this one, not the one that was open when the request started.
	 */
	private ContactEditDialog contactEditDialog;

	/**
	 * Scratch map that each save replaces with freshly collected form values and then extends with
	 * ids before sending.
	 */
	private Map<String, String> formValues = new HashMap<String, String>();
	/**
	 * Backing lists of lxrAdapter and jhrAdapter. The load callbacks clear and refill them in
	 * place, so the adapters keep the same reference and only need notifyDataSetChanged. Each row
	 * maps field names to strings.
	 */
	private List<Map<String, Object>> lxrList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> jhrList = new ArrayList<Map<String, Object>>();
	private MapListAdapter lxrAdapter;
	private MapListAdapter jhrAdapter;

	/**
	 * 300 ms fade-in and fade-out, shared by the read-only and edit panels when switching modes.
	 */
	private AnimationSet showAnim;
	private AnimationSet hideAnim;

	/**
	 * Found by tag in initSpinners. On save, their selected values overwrite whatever
	 * collectValues returned for the same keys.
	 */
	private ExpandSpinner workLicenseSpinner;
	private ExpandSpinner visaSpinner;
	private ExpandSpinner employLicenseSpinner;
	private ExpandSpinner employCardSpinner;
	private ExpandSpinner liveTypeSpinner;
	private ExpandSpinner flowTypeSpinner;

	@Override
	protected int getLayoutId() {
		return R.layout.flowpop_detail;
	}

	@Override
	protected void initComponents() {

		// initPopupMenu loads the flow-information items, which matches tab 0, the tab shown first
		// after setup.
		initSpinners();
		initPopupMenu();

		contactRequestBo = new ContactRequestBo(this);

		// 底部
		footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setRightButtonVisibility(View.GONE);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveDialog();
			}
		});

		// 头部
		BaseTitleView titleView = (BaseTitleView) findViewById(R.id.title);
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		// When the intent carries "popu", the title's menu button is hidden, so none of the popup
		// menus can be opened on this screen.
		if (getIntent().hasExtra("popu")) {
			titleView.setRightButtonVisibility(View.GONE);
		}
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.showAtCenter(getWindow().getDecorView()
						.getRootView());
			}
		});
		titleView.setTitletText("流动人口详情");

		// 切换按钮
		RadioButton ldxxButton = (RadioButton) findViewById(R.id.ldxx);
		ldxxButton.setText("流动信息");
		ldxxButton.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));
		RadioButton lxrButton = (RadioButton) findViewById(R.id.lxr);
		lxrButton.setText("联系人");
		lxrButton.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));
		RadioButton jhrButton = (RadioButton) findViewById(R.id.jhr);
		jhrButton.setText("监护人");
		jhrButton.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));

		// 设置TAB
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost needs setup() before addTab when it is not hosted by a TabActivity. The tabs
		// have empty tags and indicators because switching is driven by the RadioGroup below,
		// which calls switchTab with the tab index.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab3));
		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		// Each check change moves to the matching tab and rebuilds the popup menu with that tab's
		// actions.
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.ldxx) {
					switchTab(tabHost, 0);
					initPopupMenu();
				} else if (checkedId == R.id.lxr) {
					switchTab(tabHost, 1);
					showAddContactMenu();
				} else if (checkedId == R.id.jhr) {
					switchTab(tabHost, 2);
					showAddGuardianMenu();
				}
			}
		});

		// 流动信息
		baseInfoLayout = (LinearLayout) findViewById(R.id.baseInfo_layout);
		baseInfoEdit = (RelativeLayout) findViewById(R.id.baseInfo_edit);

		// 联系人
		lxrListView = (ListViewNoScroll) findViewById(R.id.lxr_listview);
		// 监护人列表
		jhrListView = (ListViewNoScroll) findViewById(R.id.jhr_listview);

		lxrAdapter = new MapListAdapter(mContext, lxrList,
				R.layout.flowpop_lxr_item);
		jhrAdapter = new MapListAdapter(mContext, jhrList,
				R.layout.flowpop_jhr_item);
		lxrListView.setAdapter(lxrAdapter);
		jhrListView.setAdapter(jhrAdapter);
		// A long press asks to delete the row and a plain click opens it for editing. "lxr"/"jhr"
		// choose the list and the prompt, and "LX"/"JH" choose the dialog layout and the save
		// request.
		lxrListView.setOnItemLongClickListener(new ContactLongClickListener(
				"lxr"));
		jhrListView.setOnItemLongClickListener(new ContactLongClickListener(
				"jhr"));

		lxrListView
				.setOnItemClickListener(new ContactItemClickListener("LX"));
		jhrListView
				.setOnItemClickListener(new ContactItemClickListener("JH"));

		// The true argument makes the set's animations share one interpolator.
		showAnim = new AnimationSet(true);
		AlphaAnimation inAlphaAnim = new AlphaAnimation(0f, 1f);
		inAlphaAnim.setDuration(300);
		showAnim.addAnimation(inAlphaAnim);

		hideAnim = new AnimationSet(true);
		AlphaAnimation outAlphaAnim = new AlphaAnimation(1f, 0f);
		outAlphaAnim.setDuration(300);
		hideAnim.addAnimation(outAlphaAnim);
	}

	private void initSpinners() {

		// Views are looked up by tag under the content root, so these tags must match the layout.
		// A missing tag gives null, and the following setItems call would then throw a
		// NullPointerException.
		visaSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.findViewWithTag("visa");
		employLicenseSpinner = (ExpandSpinner) findViewById(
				android.R.id.content).findViewWithTag("isEmployLicense");
		employCardSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.findViewWithTag("isEmployCard");
		workLicenseSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.findViewWithTag("isWorkLicense");
		liveTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.findViewWithTag("liveType");
		flowTypeSpinner = (ExpandSpinner) findViewById(android.R.id.content)
				.findViewWithTag("flowType");

		// The three yes/no spinners share one string array. The other three spinners take their
		// items from DataManager lists, and fillView uses the same lists to turn stored values
		// into display text.
		visaSpinner.setItems(DataManager.getInstance().getVisa(), true);
		employLicenseSpinner.setItems(
				DictListUtils.loadItemsFromArray(mContext,
						R.array.array_pop_have_and_no), true);
		employCardSpinner.setItems(
				DictListUtils.loadItemsFromArray(mContext,
						R.array.array_pop_have_and_no), true);
		workLicenseSpinner.setItems(
				DictListUtils.loadItemsFromArray(mContext,
						R.array.array_pop_have_and_no), true);
		liveTypeSpinner.setItems(
				DataManager.getInstance().getLiveType(), true);
		flowTypeSpinner.setItems(
				DataManager.getInstance().getFlowType(), true);

	}

	@Override
	protected void initData() {
		// Starting the base-info load also starts the contact and guardian loads.
		loadBaseInfo();
	}

	/*****************************************************************************
	 * 流动信息
	 *****************************************************************************/
	private void loadBaseInfo() {
		// The loading dialog shown here is dismissed only in the base-info success callback.
		if (getIntent() != null) {
			DialogHelper.showLoading(mContext);
			ciRsId = getIntent().getStringExtra("ciRsId");
			orgCode = getIntent().getStringExtra("orgCode");
			familySn = getIntent().getStringExtra("familySn");
			familyId = getIntent().getStringExtra("familyId");

			// The response's "data" object is cast to a string map and written into the views of
			// tab1. If the intent sets isAdd, the edit form is shown right away, without the fade
			// and without making footerView visible as enterEditMode does.
			contactRequestBo.removeRecord(ciRsId, new ResponseCallback(mContext) {
				@Override
				protected void onSuccess2(String jsonData) {
					DialogHelper.dismissLoading(mContext);
					View tab1Root = findViewById(R.id.tab1);
					Map<String, String> map = (Map<String, String>) ((Map<String, Object>) JsonUtil
							.fromJsonAuto(jsonData)).get("data");
					fillValues(map, tab1Root);
					if (getIntent().getBooleanExtra("isAdd", false)) {
						editing = true;
						baseInfoLayout.setVisibility(View.GONE);
						baseInfoEdit.setVisibility(View.VISIBLE);
					}
				}
			});

			// Sent together with the base-info request rather than after it. Their callbacks do
			// not depend on its response.
			loadContacts();
			loadGuardians();
		}
	}

	/*****************************************************************************
	 * 联系人
	 *****************************************************************************/
	private void loadContacts() {
		// Expects data.itemList to be an array. Each element becomes a map of eight string fields,
		// with nulls turned into empty strings. getString throws when a key is missing, so one
		// incomplete element ends the loop; the rows already added stay, and the adapter is still
		// notified in the catch block.
		contactRequestBo.fetchDetail(ciRsId, new ResponseCallback(mContext) {
			JSONObject dataObject;

			@Override
			protected void onSuccess2(String jsonData) {
				try {
					// Clearing before parsing means a failed response leaves an empty or partial
					// list rather than the previous rows.
					lxrList.clear();
					dataObject = new JSONObject(jsonData).getJSONObject("data");
					JSONArray jsonArray = dataObject.getJSONArray("itemList");
					Map<String, Object> map = null;

					for (int i = 0; i < jsonArray.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject obj = (JSONObject) jsonArray.get(i);
						map.put("contactName",
								StringUtil.nullToEmpty(obj
										.getString("contactName")));
						map.put("contactIdCard",
								StringUtil.nullToEmpty(obj
										.getString("contactIdCard")));
						map.put("mobilePhone",
								StringUtil.nullToEmpty(obj
										.getString("mobilePhone")));
						map.put("contactAddress",
								StringUtil.nullToEmpty(obj
										.getString("contactAddress")));
						map.put("contactRelation",
								StringUtil.nullToEmpty(obj
										.getString("contactRelation")));
						map.put("contactId",
								StringUtil.nullToEmpty(obj
										.getString("contactId")));
						map.put("contactCity",
								StringUtil.nullToEmpty(obj
										.getString("contactCity")));
						map.put("contactGender",
								StringUtil.nullToEmpty(obj
										.getString("contactGender")));
						lxrList.add(map);
					}
					lxrAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					lxrAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}

			}
		});
	}

	/*****************************************************************************
	 * 监护人
	 *****************************************************************************/
	private void loadGuardians() {
		// Same parsing as loadContacts, but each guardian row keeps only five fields: no address,
		// city or gender.
		contactRequestBo.fetchExtra(ciRsId, new ResponseCallback(mContext) {
			JSONObject dataObject;

			@Override
			protected void onSuccess2(String jsonData) {
				try {
					jhrList.clear();
					dataObject = new JSONObject(jsonData).getJSONObject("data");
					JSONArray jsonArray = dataObject.getJSONArray("itemList");
					Map<String, Object> map = null;

					for (int i = 0; i < jsonArray.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject obj = (JSONObject) jsonArray.get(i);
						map.put("contactName",
								StringUtil.nullToEmpty(obj
										.getString("contactName")));
						map.put("contactIdCard",
								StringUtil.nullToEmpty(obj
										.getString("contactIdCard")));
						map.put("mobilePhone",
								StringUtil.nullToEmpty(obj
										.getString("mobilePhone")));
						map.put("contactRelation",
								StringUtil.nullToEmpty(obj
										.getString("contactRelation")));
						map.put("contactId",
								StringUtil.nullToEmpty(obj
										.getString("contactId")));
						jhrList.add(map);
					}
					jhrAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					jhrAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}

			}
		});

	}

	/*****************************************************************************
	 * 界面辅助方法
	 *****************************************************************************/

	private void initPopupMenu() {
		// The menu is created once and reused. clearItems stops the items of the previously
		// selected tab from piling up.
		if (popupMenu == null) {
			popupMenu = new MenuPopup(mContext);
		} else {
			popupMenu.clearItems();
		}

		// Opens the person's general detail screen with the ids this screen received. position is
		// passed through and defaults to -1 when the intent lacks it.
		popupMenu.addItem("人口基本信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PopulationDetailActivity.class);
				intent.putExtra("ciRsId", ciRsId);
				intent.putExtra("orgCode",orgCode);
				intent.putExtra("familySn", familySn);
				intent.putExtra("module", "流动人口");
				intent.putExtra("familyId", familyId);
				intent.putExtra("position",
						getIntent().getIntExtra("position", -1));
				startActivity(intent);
				popupMenu.dismiss();
			}
		});

		// Works as a toggle: the first tap enters edit mode, and a tap while already editing
		// brings up the save confirmation.
		popupMenu.addItem("编辑流动信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editing) {
					showSaveDialog();
				} else {
					editing = true;
					enterEditMode();
				}
				popupMenu.dismiss();
			}
		});
	}

	private void showAddContactMenu() {
		if (popupMenu == null) {
			popupMenu = new MenuPopup(mContext);
		} else {
			popupMenu.clearItems();
		}
		popupMenu.addItem("新增联系人", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new dialog, which shows itself in its constructor. The sure
				// listener below belongs to that dialog.
				contactEditDialog = new ContactEditDialog(mContext,
				R.layout.flowpop_add_lxr_new);
				contactEditDialog.setSureClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ID card is checked only when it is not empty. The phone is accepted
						// if it passes either the mobile or the landline check, and an empty phone
						// skips the check. Any failure keeps the dialog open with an error toast.
						formValues.clear();
						formValues = contactEditDialog.getValues();
						formValues.put("ciRsId", ciRsId);

						if (!"".equals(formValues.get("contactIdCard"))
								&& !ValidateUtil.isIdCardNo(formValues
										.get("contactIdCard"))) {
							TipsToast.showShortError(mContext, "公民身份号码式不正确!");
							return;
						}

						String mobilePhone = formValues.get("mobilePhone");
						if (!"".equals(mobilePhone)) {
							if (!ValidateUtil.isMobileNo(mobilePhone)
									&& !ValidateUtil.isTelNo(mobilePhone)) {
								System.out.println(formValues);
								TipsToast.showShortError(mContext, "号码格式不正确!");
								return;
							}
						}

						DialogHelper.showLoading(mContext);

						// isAdd true makes the callback show the "added" toast, reload the base
						// info and the contact list, and close the dialog.
						contactRequestBo.saveContact(formValues,
								new ContactSaveCallback(mContext, "LX", true));

					}
				});
				popupMenu.dismiss();
			}
		});
	}

	private void showAddGuardianMenu() {
		if (popupMenu == null) {
			popupMenu = new MenuPopup(mContext);
		} else {
			popupMenu.clearItems();
		}

		// Same flow as adding a contact, but it uses the guardian layout and saveExtra, and "JH"
		// makes the callback reload the guardian list.
		popupMenu.addItem("新增监护人", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactEditDialog = new ContactEditDialog(mContext,
				R.layout.flowpop_add_jhr_new);
				contactEditDialog.setSureClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						formValues.clear();
						formValues = contactEditDialog.getValues();
						formValues.put("ciRsId", ciRsId);

						if (!"".equals(formValues.get("contactIdCard"))
								&& !ValidateUtil.isIdCardNo(formValues
										.get("contactIdCard"))) {
							TipsToast.showShortError(mContext, "公民身份号码式不正确!");
							return;
						}

						String mobilePhone = formValues.get("mobilePhone");
						if (!"".equals(mobilePhone)) {
							if (!ValidateUtil.isMobileNo(mobilePhone)
									&& !ValidateUtil.isTelNo(mobilePhone)) {
								TipsToast.showShortError(mContext, "号码格式不正确!");
								return;
							}
						}

						DialogHelper.showLoading(mContext);
						contactRequestBo.saveExtra(formValues,
								new ContactSaveCallback(mContext, "JH", true));

					}
				});
				popupMenu.dismiss();
			}
		});
	}

	private void showSaveDialog() {
		// On confirm, the edit form is collected, the ids are added, and the six dictionary fields
		// are overwritten with the spinners' selected values before validation. Cancel leaves edit
		// mode without sending anything.
		DialogHelper.showConfirm(mContext, "提示", "是否保存信息", "确认", "取消",
				new DialogHelper.DialogClickListener() {

					@Override
					public void onClick3(DialogInterface dialog, int which) {
						View saveRoot = findViewById(R.id.baseInfo_edit);
						formValues = FormViewHelper
								.collectValues((ViewGroup) saveRoot);
						formValues.put("ciFlowId", ciFlowId);
						formValues.put("ciRsId", ciRsId);

						formValues.put("isWorkLicense",
								workLicenseSpinner.getSelectedItemValue());
						formValues.put("isEmployCard",
								employCardSpinner.getSelectedItemValue());
						formValues.put("isEmployLicense",
								employLicenseSpinner.getSelectedItemValue());
						formValues.put("liveType",
								liveTypeSpinner.getSelectedItemValue());
						formValues.put("flowType",
								flowTypeSpinner.getSelectedItemValue());
						formValues.put("visa",
								visaSpinner.getSelectedItemValue());

						// Flow type is required; an empty selected value means nothing was chosen.
						if ("".equals(flowTypeSpinner.getSelectedItemValue())) {
							TipsToast.showShortError(mContext, "请选择流动类型");
							return;
						}

						// Limits tmpLiveTime to five characters: "99999" passes, while "100000"
						// has six and is rejected.
						if (formValues.get("tmpLiveTime").length() > 5) {
							TipsToast.showShortError(mContext, "暂住期限不能超过99999");
							return;
						}

						DialogHelper.showLoading(mContext);
						// Success is judged by data.resultCode equal to "0". If parsing fails,
						// resultCode stays null and the failure branch runs, which dismisses the
						// loading dialog.
						contactRequestBo.saveStatus(formValues,
								new ResponseCallback(mContext) {

									private String resultCode;

									@Override
									protected void onSuccess2(String jsonData) {

										try {
											JSONObject dataObject = new JSONObject(
													jsonData);
											JSONObject rootObject = (JSONObject) dataObject
													.get("data");
											resultCode = rootObject
													.getString("resultCode");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										if ("0".equals(resultCode)) {
											TipsToast.showShortSuccess(mContext,
													"保存成功!");
											editing = false;
											// loadBaseInfo shows loading again and refills the
											// views from the server; its callback dismisses the
											// loading dialog.
											loadBaseInfo();
											exitEditMode();
										} else {
											TipsToast.showShortError(mContext, "保存失败");
											DialogHelper.dismissLoading(mContext);
										}
									}

									@Override
									public void onError(RequestError err) {
										TipsToast.showShortError(mContext,
												err.toString());
										DialogHelper.dismissLoading(mContext);
									}
								});
					}

				}, new DialogHelper.DialogClickListener() {
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitEditMode();
					}
				});
	}

	/**
	 * Fades the read-only panel out and the edit panel in, and shows the footer whose left button
	 * asks to save.
	 */
	private void enterEditMode() {
		editing = true;
		footerView.setVisibility(View.VISIBLE);
		baseInfoLayout.startAnimation(hideAnim);
		baseInfoLayout.setVisibility(View.GONE);
		baseInfoEdit.startAnimation(showAnim);
		baseInfoEdit.setVisibility(View.VISIBLE);
	}

	private void exitEditMode() {
		editing = false;
		footerView.setVisibility(View.GONE);
		baseInfoLayout.startAnimation(showAnim);
		baseInfoLayout.setVisibility(View.VISIBLE);
		baseInfoEdit.startAnimation(hideAnim);
		baseInfoEdit.setVisibility(View.GONE);
	}

	/**
	 * Animates only on a real change. Moving from 2 to 0 makes from > to true, so the old view
	 * slides out to the right and the new one slides in from the left; moving from 0 to 2 does the
	 * mirror image. getCurrentView must be read before setCurrentTab for the old view and after it
	 * for the new one.
	 */
	private void switchTab(TabHost tabHost, int to) {
		int from = tabHost.getCurrentTab();
		if (from != to) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext, from > to));
			tabHost.setCurrentTab(to);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(mContext, from > to));
		}
	}

	/**
	 * Fills every view in root whose tag equals a key. The e_ copy happens only when ciFlowId,
	 * taken from the map or left from an earlier load, is non-empty.
	 */
	@SuppressLint("NewApi")
	private void fillValues(Map<String, String> map, View root) {
		if (map.containsKey("ciFlowId")) {
			ciFlowId = map.get("ciFlowId");
		}
		// 已有流动记录时，同时填充编辑表单中标签为 e_ 前缀的控件
		boolean fillEdit = ciFlowId != null && !"".equals(ciFlowId);
		// Example: the map {"flowType":"2"} with a non-empty ciFlowId fills the views tagged
		// "flowType" and "e_flowType". A tag not found gives null, which fillView ignores because
		// null matches no instanceof check.
		for (String key : map.keySet()) {
			String value = map.get(key);
			fillView(root.findViewWithTag(key), key, value);
			if (fillEdit) {
				fillView(root.findViewWithTag("e_" + key), key, value);
			}
		}
	}

	/**
	 * A null value leaves the view untouched. Read-only ExpandText views show dictionary text:
	 * visa, liveType and flowType are looked up in the DataManager lists, and the three yes/no
	 * keys in the shared array. Other keys show the raw value. Edit widgets receive the raw value,
	 * and spinners select by value.
	 */
	private void fillView(View view, String key, String value) {
		if (value != null) {
			if (view instanceof ExpandText) {
				ExpandText text = (ExpandText) view;
				if ("visa".equals(key)) {
					text.setValue(DictListUtils.getTextByValue(DataManager
							.getInstance().getVisa(), value.toString()));
				} else if (!"isEmployLicense".equals(key)
						&& !"isEmployCard".equals(key)
						&& !"isWorkLicense".equals(key)) {
					if ("liveType".equals(key)) {
						text.setValue(DictListUtils.getTextByValue(DataManager
								.getInstance().getLiveType(), value.toString()));
					} else if ("flowType".equals(key)) {
						text.setValue(DictListUtils.getTextByValue(DataManager
								.getInstance().getFlowType(), value.toString()));
					} else {
						text.setValue(value.toString());
					}
				} else {
					text.setValue(DictListUtils.lookupTextFromArray(mContext,
							R.array.array_pop_have_and_no, value.toString()));
				}
			} else if (view instanceof ExpandEditText) {
				((ExpandEditText) view).setValue(value.toString());
			} else if (view instanceof ExpandSpinner) {
				((ExpandSpinner) view).setSelectedByValue(value.toString());
			} else if (view instanceof ExpandDatePicker) {
				((ExpandDatePicker) view).setValue(value.toString());
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// Only an ImageView tagged "partyIndividual.picUrl" (compared ignoring case) loads
				// an image from the value. The tag is cast to String, so a non-String tag would
				// throw ClassCastException.
				if ("partyIndividual.picUrl".equalsIgnoreCase((String) imageView
						.getTag())) {
					ImageLoader.getInstance().displayImage(mContext, imageView,
							FileUtils.getImageUrl(value.toString()));
				}
			}
		}
	}

	/**
	 * 联系人列表的点击事件
	 * 
	 */
	class ContactItemClickListener implements AdapterView.OnItemClickListener {

		// 类型，LX为联系人，JH为监护人
		private String type = null;
		/**
		 * Captured on each click and read later by the sure listener, so it belongs to the row
		 * opened last.
		 */
		private String contactId = null;

		// 构造函数
		public ContactItemClickListener(String type) {
			this.type = type;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parentView, View itemView,
				int position, long rowid) {

			// Opens the dialog pre-filled from the clicked row's map; the map's contactId is sent
			// with the save.
			if ("LX".equals(type)) {
				contactId = (String) lxrList.get(position)
						.get("contactId");
				contactEditDialog = new ContactEditDialog(mContext,
						R.layout.flowpop_add_lxr_new,
						lxrList.get(position));
			} else if ("JH".equals(type)) {
				contactId = (String) jhrList.get(position)
						.get("contactId");
				contactEditDialog = new ContactEditDialog(mContext,
						R.layout.flowpop_add_jhr_new,
						jhrList.get(position));
			}
			// Validation is the same as when adding. isAdd false makes the callback show the
			// "modified" toast and reload only the affected list, leaving base info and edit mode
			// as they are.
			contactEditDialog.setSureClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					formValues.clear();
					formValues = contactEditDialog.getValues();
					formValues.put("contactId", contactId);
					formValues.put("ciRsId", ciRsId);

					if (!"".equals(formValues.get("contactIdCard"))
							&& !ValidateUtil
									.isIdCardNo(formValues.get("contactIdCard"))) {
						TipsToast.showShortError(mContext, "身公民身份号码式不正确!");
						return;
					}

					String mobilePhone = formValues.get("mobilePhone");
					if (!"".equals(mobilePhone)) {
						if (!ValidateUtil.isMobileNo(mobilePhone)
								&& !ValidateUtil.isTelNo(mobilePhone)) {
							TipsToast.showShortError(mContext, "号码格式不正确!");
							return;
						}
					}

					if ("LX".equals(type)) {
						contactRequestBo.saveDetail(formValues,
								new ContactSaveCallback(mContext, type, false));
					} else if ("JH".equals(type)) {
						contactRequestBo.saveOther(formValues,
								new ContactSaveCallback(mContext, type, false));
					}
					DialogHelper.showLoading(mContext);

				}
			});
		}
	}

	/**
	 * 联系人列表的长按删除监听器
	 * 
	 */
	class ContactLongClickListener implements AdapterView.OnItemLongClickListener {

		// 类型，LX为联系人，JH为监护人
		private String type;
		// 弹出框提示的信息
		private String message;

		/**
		 * Refers to the activity's own list, so the long-pressed position indexes the rows
		 * currently shown.
		 */
		private List<Map<String, Object>> list;

		// 构造函数
		public ContactLongClickListener(String listType) {
			if ("lxr".equals(listType)) {
				message = "是否删除联系人？";
				this.list = lxrList;
				type = "LX";
			} else if ("jhr".equals(listType)) {
				message = "是否删除监护人？";
				this.list = jhrList;
				type = "JH";
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parentView, View itemView,
				int position, long rowid) {

			// 获得点击项的信息
			final String contactId = (String) list.get(position)
			.get("contactId");

			DialogHelper.showConfirm(mContext, "提示", message, "确认", "取消",
					new DialogHelper.DialogClickListener() {

						@Override
						public void onClick3(DialogInterface dialog, int which) {

							// Sends the row's contactId. A resultCode of "0" shows the "deleted"
							// toast and reloads the list of the matching type.
							contactRequestBo.fetchContact(contactId,
									new ResponseCallback(mContext) {

										private String resultCode;

										@Override
										protected void onSuccess2(
												String jsonData) {

											try {
												JSONObject dataObject = new JSONObject(
														jsonData);
												JSONObject rootObject = (JSONObject) dataObject
														.get("data");
												resultCode = rootObject
														.getString("resultCode");
											} catch (JSONException e1) {
												e1.printStackTrace();
											}

											if ("0".equals(resultCode)) {
												TipsToast.showShortSuccess(mContext,
														"删除成功!");
												editing = false;
												if ("LX".equals(type)) {
													loadContacts();
												} else if ("JH".equals(type)) {
													loadGuardians();
												}
												loadContacts();
											} else {
												TipsToast.showShortError(mContext,
														"删除失败");
												DialogHelper.dismissLoading(mContext);
											}
										}
									});
						}
					}, new DialogHelper.DialogClickListener() {
						@Override
						public void onClick3(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Returning true consumes the long press, so the item click listener does not also
			// fire and open the edit dialog.
			return true;
		}
	}


	/**
	 * 
	 * ContactEditDialog: 人口联系人编辑窗口
	 * 
	 */
	public class ContactEditDialog {
		/**
		 * The views below are looked up in the dialog window after its content is set, so they
		 * belong to the form the user sees.
		 */
		TextView titleText;
		Button sureButton;

		DetailFooterView footerView;
		BaseTitleView titleView;
		LinearLayout contentLayout;
		ExpandEditText editText;
		ExpandSpinner sexSpinner;

		Context context;
		AlertDialog alertDialog;
		/**
		 * Row map the dialog was opened with; only the editing constructor sets it.
		 */
		Map<String, Object> initialValues;
		Dialog dialog;

		/**
		 * Used for new entries. The dialog is shown first, then the window's content is set again
		 * from rLayoutId, and the views are looked up in the window. The contact layout gets the
		 * "新增联系人" title and a sex spinner; any other layout gets the guardian title and no
		 * spinner.
		 */
		public ContactEditDialog(Context context, int rLayoutId) {
			this.context = context;

			dialog = new Dialog(MobilePopulDetailActivity.this,R.style.CustomDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View contentView = inflater.inflate(rLayoutId, null);
			dialog.setContentView(contentView);
			dialog.show();

			Window window = dialog.getWindow();
			window.setContentView(rLayoutId);

			titleText = (TextView) window.findViewById(R.id.dialog_title);

			Button closeButton = (Button) window
					.findViewById(R.id.dialog_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

				}
			});

			sureButton = (Button) window.findViewById(R.id.btn_sure);

			contentLayout = (LinearLayout) window.findViewById(R.id.content);

			if (R.layout.flowpop_add_lxr_new == rLayoutId) {
				titleText.setText("新增联系人");
				sexSpinner = (ExpandSpinner) window.findViewById(R.id.sex);
				sexSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext,
						R.array.array_popu_sex));
			}else{
				titleText.setText("新增监护人");
			}
		}

		/**
		 * Used for editing a row. It builds the dialog the same way and uses the title "信息修改". The
		 * row map is converted to a JSONObject and written into the form; any exception there is
		 * printed and leaves the fields empty.
		 */
		public ContactEditDialog(Context context, int rLayoutId, Map<String, Object> data) {
			this.context = context;
			
			dialog = new Dialog(MobilePopulDetailActivity.this,R.style.CustomDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View contentView = inflater.inflate(rLayoutId, null);
			dialog.setContentView(contentView);
			dialog.show();

			Window window = dialog.getWindow();
			window.setContentView(rLayoutId);

			titleText = (TextView) window.findViewById(R.id.dialog_title);
			titleText.setText("信息修改");

			Button closeButton = (Button) window
					.findViewById(R.id.dialog_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

				}
			});

			sureButton = (Button) window.findViewById(R.id.btn_sure);

			contentLayout = (LinearLayout) window.findViewById(R.id.content);

			if (R.layout.flowpop_add_lxr_new == rLayoutId) {
				sexSpinner = (ExpandSpinner) window.findViewById(R.id.sex);
				sexSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(mContext,R.array.array_popu_sex));
			}

			initialValues = data;
			try {
				setValues(new JSONObject(initialValues));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Reads the current form fields under contentLayout. The sure listeners replace formValues
		 * with this result before adding the ids.
		 */
		public Map<String, String> getValues() {
			return FormViewHelper.collectValues(contentLayout);
		}

		/**
		 * Writes the JSON fields into the matching views under contentLayout.
		 */
		public void setValues(JSONObject values) {
			FormViewHelper.setValuesFromJson(contentLayout, values);
		}

		public void setLeftClickListener(View.OnClickListener listener) {
			footerView.setLeftButtonOnClickListener(listener);
		}

		public void setSureClickListener(View.OnClickListener listener) {
			sureButton.setOnClickListener(listener);
		}

		public void dismiss() {
			dialog.dismiss();
		}
	}

	/**
	 * Shared by add and edit saves for both lists. type picks which list to reload, and isAdd
	 * picks the toast and whether base info is reloaded and edit mode exited.
	 */
	class ContactSaveCallback extends ResponseCallback {
		private String type = null;
		private boolean isAdd = false;

		public ContactSaveCallback(Context context, String type, boolean isAdd) {
			super(context);
			this.type = type;
			this.isAdd = isAdd;
		}

		@Override
		protected void onSuccess2(String jsonData) {
			try {
				JSONObject dataObject = new JSONObject(jsonData);
				JSONObject rootObject = dataObject.getJSONObject("data");
				String resultCode = rootObject.getString("resultCode");

				// Only "0" counts as success. Any other code, or a response without
				// data.resultCode, keeps the dialog open so the user can correct the input.
				if ("0".equals(resultCode)) {
					if (isAdd) {
						TipsToast.showShortSuccess(mContext, "新增成功!");
						editing = false;

						loadBaseInfo();
						exitEditMode();
					} else {
						TipsToast.showShortSuccess(mContext, "修改成功!");
					}

					if ("LX".equals(type)) {
						loadContacts();
					} else if ("JH".equals(type)) {
						loadGuardians();
					}

					// Closes the menu, the latest contact dialog and the loading indicator, in
					// that order, after a successful save.
					popupMenu.dismiss();
					contactEditDialog.dismiss();
					DialogHelper.dismissLoading(mContext);
				} else {
					TipsToast.showShortError(mContext, getResources().getString(R.string.text_save_error_tip));
					DialogHelper.dismissLoading(mContext);
				}
			} catch (JSONException e) {
				TipsToast.showShortError(mContext, e.toString());
				DialogHelper.dismissLoading(mContext);
			}
		}

		@Override
		public void onError(RequestError err) {
			// A request error shows its text and dismisses loading but leaves the dialog open for
			// another attempt.
			TipsToast.showShortError(mContext, err.toString());
			DialogHelper.dismissLoading(mContext);
		}
	}

}
