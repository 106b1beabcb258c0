/*
 * Shows a read-only fire-safety check form for one site. initContent fills fixed option lists,
 * walks the form to give its tagged toggles and spinners their options, and builds the request
 * helper and response callback. loadData uses that helper and callback, so it needs initContent to
 * have run first. loadData picks one of four requests from the siteType extra. On success the
 * callback fills the form from the response's safetyCheckFire object, adds one row per listed
 * person, disables the form and dismisses the loading dialog. Going back cancels the pending
 * request.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandToggleBtn;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.firecheck.api.FireCheckRequests;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JjSubFireDetailActivity extends BaseDetailActivity {

	/**
	 * Copied from the intent extras in loadData. siteType chooses both the request and the key
	 * under which cbiId is sent.
	 */
	private String cbiId, siteType;
	private FireCheckRequests requestTask;
	private ResultCallback requestCallback = null;
	/**
	 * Filled by putSiteParams and passed to whichever request loadData picks. It is never cleared,
	 * so keys from an earlier call would stay.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private LinearLayout fireLayout;
	/**
	 * The option lists are filled once by initOptionLists. Each starts with a blank entry whose
	 * text and value are both empty, followed by coded entries.
	 */
	private List<SpinnerItem> fireExtConditionItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> exitUnimpededItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> unimpededIdConditionItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> fhConditionItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> genericItems = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> stairsTypeItems = new ArrayList<SpinnerItem>();
	BaseMenuView addMenuView;
	LinearLayout managerLayout;
	
	@Override
	protected void initViews() {
		titleBar.setTitletText("消防安全");
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.jj_fire_check_sub_fire;
	}

	@Override
	protected void initContent() {
		//下拉列表赋值
		initOptionLists();
		fireLayout = (LinearLayout) findViewById(R.id.fireLayout);
		addMenuView = (BaseMenuView) findViewById(R.id.menuViewAdd);
		managerLayout = (LinearLayout) findViewById(R.id.linear_manager);
		addMenuView.setExpendImageVisibility(View.GONE);
		
		// Runs after initOptionLists so that the lists it hands to the spinners are already
		// filled.
		initSpinnerItems(fireLayout);
		
		requestTask = new FireCheckRequests(context);
		// Expects a response shaped as data.safetyCheckFire. If either object is missing,
		// getJSONObject throws and the catch leaves the form empty, but the finally block still
		// dismisses the loading dialog.
		requestCallback = new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response)
							.getJSONObject("data");
					JSONObject fireObject = jsonObject
							.getJSONObject("safetyCheckFire");
					// 自动赋值到页面
					FormViewHelper.setValuesFromJson(fireLayout, fireObject);
					// When agentInfoList1 is absent, no person rows are added and the disable step
					// below still runs.
					JSONArray personArray = fireObject.optJSONArray("agentInfoList1");
					if (personArray != null) {
						addPersonViews(personArray);
					}
					// Runs after the values are filled so the page ends up view-only. A failure
					// earlier in the try skips this step.
					FormViewHelper.setViewsEnabled(fireLayout, false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}

			}
		};
	}
	/**
	 * Inflates one row per array element and appends it to managerLayout. If an element is not a
	 * JSON object, that row is skipped and the loop carries on with the rest. Missing fields show
	 * as empty strings because optString is used.
	 */
	public void addPersonViews(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject personObject = array.getJSONObject(i);
			
				// With a null parent, the row root's layout params are not applied when inflating.
				View view = LayoutInflater.from(this).inflate(R.layout.jj_fire_check_sub_fire_persion,null);
				
				TextView personName = (TextView) view.findViewById(R.id.rsName);
				ExpandText rsCardType = (ExpandText) view.findViewById(R.id.rsCardType);
				ExpandText rsCardCode = (ExpandText) view.findViewById(R.id.rsCardCode);
				ExpandEditText rsPhone = (ExpandEditText) view.findViewById(R.id.rsPhone);
				Button btnDel = (Button) view.findViewById(R.id.btnDel);
				personName.setText(personObject.optString("rsName"));
				// Turns the stored card-type code into its display text using the certificate-type
				// dictionary. If no entry matches, the field is left unset. If several match, the
				// last one wins.
				for(SpinnerItem item:DataManager.getInstance().getCertTypeDC()){
					if(item.getValue().equals(personObject.optString("rsCardType"))){
						rsCardType.setValue(item.getText());
					}
				}
			
				rsCardCode.setValue(personObject.optString("rsCardCode"));
				rsPhone.setValue(personObject.optString("rsPhone"));
				// Rows are display-only here, so the delete button is hidden.
				btnDel.setVisibility(View.GONE);
				this.managerLayout.addView(view);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 初始化下拉列表内容
	 */
	private void initOptionLists() {
		// 1
		SpinnerItem firstItem = new SpinnerItem();
		// An empty value lets the spinner show no choice when the form data has no code for that
		// field.
		firstItem.setText("");
		firstItem.setValue("");
		fireExtConditionItems.add(firstItem);

		SpinnerItem secondItem = new SpinnerItem();
		secondItem.setText("完好有效 ");
		secondItem.setValue("0");
		fireExtConditionItems.add(secondItem);

		SpinnerItem item4 = new SpinnerItem();
		item4.setText("全部失效");
		item4.setValue("1");
		fireExtConditionItems.add(item4);

		SpinnerItem item5 = new SpinnerItem();
		item5.setText("配置不足");
		item5.setValue("2");
		fireExtConditionItems.add(item5);
		SpinnerItem item6 = new SpinnerItem();
		item6.setText("部分失效");
		item6.setValue("3");
		fireExtConditionItems.add(item6);

		// 2
		SpinnerItem firstItem2 = new SpinnerItem();
		firstItem2.setText("");
		firstItem2.setValue("");
		exitUnimpededItems.add(firstItem2);

		SpinnerItem secondItem2 = new SpinnerItem();
		secondItem2.setText("通畅");
		secondItem2.setValue("0");
		exitUnimpededItems.add(secondItem2);

		SpinnerItem item7 = new SpinnerItem();
		item7.setText("全部堵塞");
		item7.setValue("1");
		exitUnimpededItems.add(item7);

		SpinnerItem item8 = new SpinnerItem();
		item8.setText("部分堵塞");
		item8.setValue("2");
		exitUnimpededItems.add(item8);

		SpinnerItem item9 = new SpinnerItem();
		item9.setText("部分锁闭");
		item9.setValue("3");
		exitUnimpededItems.add(item9);

		SpinnerItem item10 = new SpinnerItem();
		item10.setText("全部锁闭 ");
		item10.setValue("4");
		exitUnimpededItems.add(item10);

		// 3
		SpinnerItem firstItem3 = new SpinnerItem();
		firstItem3.setText("");
		firstItem3.setValue("");
		unimpededIdConditionItems.add(firstItem3);

		SpinnerItem secondItem3 = new SpinnerItem();
		secondItem3.setText("完好有效 ");
		secondItem3.setValue("0");
		unimpededIdConditionItems.add(secondItem3);

		SpinnerItem item11 = new SpinnerItem();
		item11.setText("全部损坏");
		item11.setValue("1");
		unimpededIdConditionItems.add(item11);

		SpinnerItem item12 = new SpinnerItem();
		item12.setText("部分损坏");
		item12.setValue("2");
		unimpededIdConditionItems.add(item12);

		SpinnerItem item13 = new SpinnerItem();
		item13.setText("配置不足 ");
		item13.setValue("3");
		unimpededIdConditionItems.add(item13);

		
		// 4
		SpinnerItem firstItem4 = new SpinnerItem();
		firstItem4.setText("");
		firstItem4.setValue("");
		fhConditionItems.add(firstItem4);

		SpinnerItem secondItem4 = new SpinnerItem();
		secondItem4.setText("完好有效 ");
		secondItem4.setValue("0");
		fhConditionItems.add(secondItem4);

		SpinnerItem item14 = new SpinnerItem();
		item14.setText("全部损坏");
		item14.setValue("1");
		fhConditionItems.add(item14);

		SpinnerItem item15 = new SpinnerItem();
		item15.setText("部分损坏");
		item15.setValue("2");
		fhConditionItems.add(item15);

		SpinnerItem item16 = new SpinnerItem();
		item16.setText("无水 ");
		item16.setValue("3");
		fhConditionItems.add(item16);

		SpinnerItem item17 = new SpinnerItem();
		item17.setText("配置不足 ");
		item17.setValue("4");
		fhConditionItems.add(item17);

		
		// 5
		SpinnerItem firstItem5 = new SpinnerItem();
		firstItem5.setText("");
		firstItem5.setValue("");
		genericItems.add(firstItem5);

		SpinnerItem secondItem5 = new SpinnerItem();
		secondItem5.setText("完好有效 ");
		secondItem5.setValue("0");
		genericItems.add(secondItem5);

		SpinnerItem item18 = new SpinnerItem();
		item18.setText("全部损坏");
		item18.setValue("1");
		genericItems.add(item18);

		SpinnerItem item19 = new SpinnerItem();
		item19.setText("部分损坏");
		item19.setValue("2");
		genericItems.add(item19);

		SpinnerItem item20 = new SpinnerItem();
		item20.setText("未符合标准  ");
		item20.setValue("3");
		genericItems.add(item20);
		
		// 6
		SpinnerItem firstItem6 = new SpinnerItem();
		firstItem6.setText("");
		firstItem6.setValue("");
		stairsTypeItems.add(firstItem6);

		SpinnerItem secondItem6 = new SpinnerItem();
		// Unlike the other lists, the stair-type codes start at "1" rather than "0".
		secondItem6.setText("敞开 ");
		secondItem6.setValue("1");
		stairsTypeItems.add(secondItem6);

		SpinnerItem item21 = new SpinnerItem();
		item21.setText("封闭");
		item21.setValue("2");
		stairsTypeItems.add(item21);

		SpinnerItem item22 = new SpinnerItem();
		item22.setText("防烟");
		item22.setValue("3");
		stairsTypeItems.add(item22);
	}

	/**
	 * 为布局中带标签的开关和下拉框设置选项
	 * 
	 * @param layout 要遍历的布局
	 */
	private void initSpinnerItems(ViewGroup layout) {

		// The same two option objects are given to every tagged toggle: "是" stores "1" and "否"
		// stores "0".
		SpinnerItem item1 = new SpinnerItem();
		item1.setText("是");
		item1.setValue("1");

		SpinnerItem item2 = new SpinnerItem();
		item2.setText("否");
		item2.setValue("0");

		if (layout != null) {
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = layout.getChildAt(i);

				// The widget types are checked before ViewGroup, so a matched widget's own
				// children are not walked. Only widgets with a tag get options; untagged ones are
				// left as they are.
				if (view instanceof ExpandToggleBtn) {
					ExpandToggleBtn toggleBtn = (ExpandToggleBtn) view;
					if (toggleBtn.getTag() != null) {
						toggleBtn.setOptions(item1, item2);
					}
				} else if (view instanceof ExpandSpinner) {
					ExpandSpinner spinner = (ExpandSpinner) view;
					if (spinner.getTag() != null) {
						if ("fireExtCondition".equals(spinner.getTag())) {
							spinner.setSpinnerItem(fireExtConditionItems);
						} else if ("exitUnimpeded".equals(spinner.getTag())) {
							spinner.setSpinnerItem(exitUnimpededItems);
						} else if ("unimpededIdCondition".equals(spinner
								.getTag())) {
							spinner.setSpinnerItem(unimpededIdConditionItems);
						} else if ("fhCondition".equals(spinner.getTag())) {
							spinner.setSpinnerItem(fhConditionItems);
						} else if ("stairsType".equals(spinner.getTag())) {
							spinner.setSpinnerItem(stairsTypeItems);
						} else {
							// Any tagged spinner whose tag matches none of the names above gets
							// the generic damaged or undamaged list. For example, a spinner tagged
							// "x" receives genericItems.
							spinner.setSpinnerItem(genericItems);
						}
					}
				} else if (view instanceof ViewGroup) {
					// 对于嵌套性的子项，递归遍历。
					initSpinnerItems((ViewGroup) view);
				}
			}
		}
	}
	
	@Override
	protected void loadData() {
		DialogHelper.showLoading(context);

		// A request is sent only when both extras are present and siteType is "1" to "4".
		// Otherwise the loading dialog is dismissed here, since no response callback will run.
		if (getIntent().getStringExtra("cbiId")!=null&&getIntent().getStringExtra("siteType")!=null) {
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			// Must come after cbiId and siteType are assigned, since it reads both fields.
			putSiteParams();
			if ("1".equals(siteType)) {
				requestTask.submitFireSystem(requestCallback, params);
			} else if ("2".equals(siteType)) {
				requestTask.submitRisk(requestCallback, params);
			} else if ("3".equals(siteType)) {
				requestTask.submitFireRecord(requestCallback, params);
			} else if ("4".equals(siteType)) {
				requestTask.submitHazard(requestCallback, params);
			} else {
				DialogHelper.dismissLoading(context);
			}
		} else {
			DialogHelper.dismissLoading(context);
		}
	}
	
	/**
	 * Maps siteType to the id key the server expects: "1" gives cbiId, "2" plaId, "3" rentId and
	 * "4" buildingId. Any other value adds only siteType. For example, siteType "3" with cbiId "A"
	 * gives {rentId=A, siteType=3}.
	 */
	public void putSiteParams() {
		if ("1".equals(siteType)) {
			params.put("cbiId", cbiId);
		} else if ("2".equals(siteType)) {
			params.put("plaId", cbiId);
		} else if ("3".equals(siteType)) {
			params.put("rentId", cbiId);
		} else if ("4".equals(siteType)) {
			params.put("buildingId", cbiId);
		}
		params.put("siteType", siteType);
	}

	@Override
	protected void onBackPressedAction() {
		// requestTask is created in initContent, so this relies on initContent having run before
		// back is pressed.
		this.requestTask.cancelTask();
	}

}
