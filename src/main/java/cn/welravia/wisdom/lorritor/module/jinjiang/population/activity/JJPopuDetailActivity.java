/*
 * Shows the details of one person record. On start it reads ids from the launching intent and
 * requests the record behind a loading dialog. The callback builds a family-member list from the
 * father, mother and spouse objects, clears the three tab forms and fills them by matching
 * "section.field" view tags against the response, then loads a photo. A radio group drives a
 * three-page TabHost with slide animations, and the title's right button hands the raw response to
 * the edit screen. The callback writes into views and an adapter that initView sets up.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.population.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import app.attachment.request.AttachmentRequestBo;

import app.dialog.DialogHelper;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人口信息详情
 */
public class JJPopuDetailActivity extends BaseActivity {

	private AttachmentRequestBo api;

	/**
	 * Raw response text of the last successful load; null until then, so the edit screen gets a
	 * null "detailjson" if opened earlier.
	 */
	private String detailJson;

	private String ciRsId;
	private String orgCode;
	private String familySn;

	private ImageView photoView;
	private ExpandText cometimeView;//迁入时间

	private LinearLayout tab1Form;
	private LinearLayout tab2Form;
	private LinearLayout tab3Form;

	private Map params; 
	private MapListAdapter detailInfo;
	
	// 家庭成员列表
	private ListViewNoScroll jtcyList = null;
	private TextView jtcyNoDataView = null;
	private SimpleAdapter jtcyAdapter = null;
	/**
	 * Backing list of jtcyAdapter; it is cleared and refilled in place and then notified, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<Map<String, Object>> jtcyData = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();

	@Override
	protected int getLayoutId() {
		return R.layout.jj_popu_detail;
	}

	@Override
	protected void initView() {
		this.api = new AttachmentRequestBo(this);

		// 设置标题
		BaseTitleView titleView = (BaseTitleView) this
				.findViewById(R.id.title);
		titleView.setRightButtonImage(R.drawable.head_edit_btn);
		titleView.setTitletText("人口详情");
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), JJPopuEditActivity.class);
				// Copies every extra this screen was started with, then adds the response and org
				// code; finishing here keeps this screen off the back stack.
				intent.putExtras(getIntent());
				intent.putExtra("detailjson", detailJson);
				intent.putExtra("orgCode", orgCode);
				JJPopuDetailActivity.this.startActivity(intent);
				JJPopuDetailActivity.this.finish();
			}

		});
		jtcyList = (ListViewNoScroll) findViewById(R.id.lv_jtcy);
		jtcyNoDataView = (TextView) findViewById(R.id.jtcynodata);
		// Each key in the first array is bound to the view id at the same position in the second,
		// and these keys match the map keys built in the load callback.
		jtcyAdapter = new SimpleAdapter(context, jtcyData,
				R.layout.jj_popu_jtcy_item, new String[] { "name", "holderRelationCN", "phone",
						"certNumber" }, new int[] { R.id.name, R.id.holderRelationCN, R.id.phone,
						R.id.certNumber });
		jtcyList.setAdapter(jtcyAdapter);

		// 设置tab
		RadioButton jbxx = (RadioButton) this.findViewById(R.id.jbxx);
		jbxx.setText("基本信息");
		jbxx.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));
		RadioButton jzcy = (RadioButton) this.findViewById(R.id.jzcy);
		jzcy.setText("居住/从业");
		jzcy.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));
		RadioButton jtgx = (RadioButton) this.findViewById(R.id.jtgx);
		jtgx.setText("家庭关系");
		jtgx.setTextColor(getResources().getColorStateList(
				R.drawable.b_tab_color));

		// tab切换
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		// Tags and indicators are left empty because the RadioGroup serves as the visible tab
		// header; the pages get indices 0, 1, 2 in addTab order, which switchTab relies on.
		TabHost.TabSpec spec = tabHost.newTabSpec("");
		spec.setIndicator("");
		spec.setContent(R.id.tab1);

		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("");
		spec.setIndicator("");
		spec.setContent(R.id.tab2);

		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("");
		spec.setIndicator("");
		spec.setContent(R.id.tab3);

		tabHost.addTab(spec);

		RadioGroup tabHead = (RadioGroup) this.findViewById(R.id.tab_head);
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					switchTab(tabHost, 0);
				} else if (checkedId == R.id.jzcy) {
					switchTab(tabHost, 1);
				} else if (checkedId == R.id.jtgx) {
					switchTab(tabHost, 2);
				}
			}

		});

		this.tab1Form = (LinearLayout) findViewById(R.id.tab1Form);
		this.tab2Form = (LinearLayout) findViewById(R.id.tab2Form);
		this.tab3Form = (LinearLayout) findViewById(R.id.tab3Form);
		this.photoView = (ImageView) findViewById(R.id.image_upload);
		this.cometimeView = (ExpandText) findViewById(R.id.cometime);
	}

	@Override
	protected void initData() {
		ciRsId = getIntent().getStringExtra("ciRsId");
		orgCode = getIntent().getStringExtra("orgCode");
		familySn = getIntent().getStringExtra("familySn");
		loadDetail(ciRsId, orgCode, familySn);
	}

	/**
	 * 加载详细数据
	 */
	private <E> void loadDetail(String ciRsId, String orgCode, String houseSn) {
		DialogHelper.showLoading(context);
		final Map<String, String> params = new HashMap<String, String>();
		// The request carries only ciRsId and the partyId extra.
		params.put("ciRsId", ciRsId.toString());
		params.put("partyId", getIntent().getStringExtra("partyId"));
		api.loadListE(params, new ResponseCallback(context) {

			@Override
			public void onSuccess2(String response) {
				// The dialog is dismissed before parsing, so it closes even if the JSON below
				// fails.
				DialogHelper.dismissLoading(JJPopuDetailActivity.this.context);
				String domain = null;
				JSONObject partyIndividual = null;
				try {
					JSONObject dataJson = new JSONObject(response).getJSONObject("data");
					domain = JsonUtil.getStringOrEmpty(dataJson,"domain");
					if (!dataJson.isNull("partyIndividual")) {
						partyIndividual = dataJson.getJSONObject("partyIndividual");
					}
					if (!dataJson.isNull("cirs")) {
						JSONObject cirsJson = dataJson.getJSONObject("cirs");
						// The arrival-time row is shown only when cirs.type equals "002"; nothing
						// here hides it again.
						if (!cirsJson.isNull("type") && "002".equals(JsonUtil.getStringOrEmpty(cirsJson,"type"))) {
							cometimeView.setVisibility(View.VISIBLE);
						}
					}

					// 家庭成员信息
					jtcyData.clear();
					// Rows are added in the order father, mother, spouse, and an absent object is
					// skipped. For example, if only the father and spouse are present, the list
					// shows two rows in that order. A blank phone number is shown as "暂无".
					if (!dataJson.isNull("fatherInfo")) {
						JSONObject fatherInfo = dataJson.getJSONObject("fatherInfo");
						Map map = new HashMap<String, String>();
						map.put("name", JsonUtil.getStringOrEmpty(fatherInfo, "name"));
						map.put("holderRelationCN", "父亲");
						map.put("phone", StringUtil.defaultIfBlank(JsonUtil.getStringOrEmpty(fatherInfo, "residentMobile"), "暂无"));
						map.put("certNumber", JsonUtil.getStringOrEmpty(fatherInfo, "identityCard"));
						jtcyData.add(map);
					}
					if (!dataJson.isNull("motherInfo")) {
						JSONObject motherInfo = dataJson.getJSONObject("motherInfo");
						Map map = new HashMap<String, String>();
						map.put("name", JsonUtil.getStringOrEmpty(motherInfo, "name"));
						map.put("holderRelationCN", "母亲");
						map.put("phone", StringUtil.defaultIfBlank(JsonUtil.getStringOrEmpty(motherInfo, "residentMobile"), "暂无"));
						map.put("certNumber", JsonUtil.getStringOrEmpty(motherInfo, "identityCard"));
						jtcyData.add(map);
					}

					if (!dataJson.isNull("spouse")) {
						JSONObject spouse = dataJson.getJSONObject("spouse");
						Map map = new HashMap<String, String>();
						// The spouse object uses its own field names (spouseName, spousePhone,
						// spouseIdentityCard) instead of name, residentMobile and identityCard.
						map.put("name", JsonUtil.getStringOrEmpty(spouse, "spouseName"));
						map.put("holderRelationCN", "配偶");
						map.put("phone", StringUtil.defaultIfBlank(JsonUtil.getStringOrEmpty(spouse, "spousePhone"), "暂无"));
						map.put("certNumber", JsonUtil.getStringOrEmpty(spouse, "spouseIdentityCard"));
						jtcyData.add(map);
					}

					// 更新界面
					if (jtcyData.size() == 0) {
						jtcyNoDataView.setVisibility(View.VISIBLE);
					}
					jtcyAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Rows added before the parse failure stay in the list, and execution
					// continues to the form filling below.
					jtcyAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}

				// The response is parsed a second time into plain maps. The forms are reset first
				// so values from an earlier load do not linger, and they are filled only when
				// "data" is an object.
				detailJson = response;
				View view = findViewById(android.R.id.tabcontent);
				Map map = (Map) JsonUtil.fromJsonAuto(response);
				resetForms();
				Object obj = map.get("data");
				if (obj instanceof Map) {
					fillForms((Map) obj, view);
				}
				if (partyIndividual != null) {
					// Runs after fillForms, so this domain-prefixed URL (domain + picUrl, then
					// normalized) is the last image request issued for the photo view.
					ImageHelper.displayImage3(FileUtils.normalizeUrl(domain + JsonUtil.getStringOrEmpty(partyIndividual,"picUrl")), photoView);
				}
			}

			@Override
			public void onError(RequestError error) {
				// Only the dialog is closed; the list and forms keep whatever they showed before.
				DialogHelper.dismissLoading(JJPopuDetailActivity.this.context);
			}
		});
		
	}

	private void resetForms() {
		// Restores the placeholder photo before any new image is loaded.
		photoView.setImageResource(R.drawable.popu_photo);
		clearValues(tab1Form);
		clearValues(tab2Form);
		clearValues(tab3Form);
	}

	/**
	 * Only direct children are checked, so an ExpandText nested inside another layout within a
	 * form is not cleared.
	 */
	private void clearValues(ViewGroup layout) {
		if (layout != null) {
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = layout.getChildAt(i);
				if (view instanceof ExpandText) {
					((ExpandText) view).setValue("");
				}
			}
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param tabHost
	 * @param index
	 */
	private void switchTab(TabHost tabHost, int index) {
		// Does nothing when the target is already showing. The current view slides out, the tab is
		// switched, and the new view slides in. Both animations use the direction flag cur >
		// index: going from 2 to 0 passes true, while 0 to 2 passes false.
		int cur = tabHost.getCurrentTab();
		if (cur != index) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(context, cur > index));
			tabHost.setCurrentTab(index);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(context, cur > index));
		}
	}

	/**
	 * 填入数据
	 * 
	 * @param data
	 * @param view
	 */
	private void fillForms(Map<String, Object> data, View view) {
		// Only one level of nesting is used: each top-level value that is a map supplies fields,
		// and its view is found by the tag "section.field". For example, data {partyIndividual:
		// {name: ...}} targets the view tagged "partyIndividual.name". Other values are ignored,
		// and findViewWithTag may return null, which fillView then ignores.
		for (String key : data.keySet()) {
			if ((data.get(key) instanceof Map)) {
				Map<String, Object> subset = (Map) data.get(key);
				for (Map.Entry<String, Object> ent : subset.entrySet()) {
					fillView(view.findViewWithTag(key + "." + ent.getKey()),
							ent);
				}
			}
		}
	}

	/**
	 * 填入view值
	 * 
	 * @param view
	 * @param ent
	 */
	private void fillView(View view, Map.Entry<String, Object> ent) {
		// Null values are skipped, so those fields keep the empty text set by resetForms.
		if (ent != null) {
			String key = ent.getKey();
			Object value = ent.getValue();
			if (value != null) {
				if ((view instanceof ExpandText)) {
					((ExpandText) view).setValue(value.toString());
				} else if ((view instanceof ImageView)) {
					ImageView image = (ImageView) view;
					// Only the image tagged "partyIndividual.picUrl" is loaded here, and its URL
					// is normalized from the value alone without the domain prefix.
					if ("partyIndividual.picUrl"
							.equalsIgnoreCase((String) image.getTag())) {
						ImageHelper.displayImage3(
								FileUtils.normalizeUrl(value.toString()), image);
					}
				}
			}
		}
	}

}
