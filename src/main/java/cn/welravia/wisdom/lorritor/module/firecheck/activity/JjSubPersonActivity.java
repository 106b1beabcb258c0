/*
 * Adds fire-safety staff entries for a site, using the person lists shared through DataMgr. When
 * the cbiId and siteType extras are present, loadData clears the three lists and asks the server
 * for the existing persons, appending them to the person list. The footer's left button checks the
 * name, builds a Person from the form, and appends it to both the person list and the added list.
 * It then clears the form and, when there is no checkCode extra, writes the added list as JSON
 * into a local table record. The title's right button opens SubPersonListActivity.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import app.firecheck.api.FireCheckRequests;

import app.firecheck.db.FireTableDao;

import http2.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JjSubPersonActivity extends BaseDetailActivity {
	private ExpandSpinner personTypeSpinner, genderSpinner,
			isCertSpinner, internalTrainingSpinner, internalAssessmentSpinner;
	private LinearLayout personLayout;
	private ExpandEditText nameText;
	private FireCheckRequests requestTask;
	/**
	 * localId and siteType are read from the extras and become the "id" and "type" keys of the
	 * local record.
	 */
	private String cbiId, siteType, extraId, localId;
	/**
	 * Values are merged in by putAll and the map is never cleared, so each save overwrites the
	 * keys the form returns.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	private Map<String, String> queryParams = new HashMap<String, String>();
	private ResultCallback requestCallback = null;
	private Map<String, String> saveParams = new HashMap<String, String>();
	private List<SpinnerItem> personTypeItems = new ArrayList<SpinnerItem>();

	@Override
	protected void initViews() {
		titleBar.setTitletText("人员配备");
		titleBar.setRightButtonImage(R.drawable.btn_subrecord_xfaq);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubPersonListActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		footerBar.setRightButtonVisibility(View.GONE);
		footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The success message is shown whenever the name is not empty, whatever the local
				// write does.
				if (!checkNameEmpty()) {
					savePerson();
					DialogHelper.showMessage(context, "保存成功！");
				}
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fire_check_sub_person;
	}

	@Override
	protected void initContent() {
		personLayout = (LinearLayout) findViewById(R.id.personLayout);
		personTypeSpinner = (ExpandSpinner) findViewById(R.id.personType);
		genderSpinner = (ExpandSpinner) findViewById(R.id.gender);
		isCertSpinner = (ExpandSpinner) findViewById(R.id.isCert);
		internalTrainingSpinner = (ExpandSpinner) findViewById(R.id.internalTraining);
		internalAssessmentSpinner = (ExpandSpinner) findViewById(R.id.internalAssessment);
		nameText = (ExpandEditText) findViewById(R.id.name);

		// 自己添加人员类型，设置下拉选择
		personTypeItems.addAll(DictListUtils.loadItemsFromArray(context,
				R.array.array_fire_person_type));
		// Adds type "5" after the types loaded from the resource array.
		SpinnerItem spinnerItem = new SpinnerItem();
		spinnerItem.setText("消控室管理员");
		spinnerItem.setValue("5");
		personTypeItems.add(spinnerItem);
		personTypeSpinner.setSpinnerItem(personTypeItems);
		// 性别
		genderSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_popu_sex));
		
		// 是否持证
		isCertSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_have_and_no));

		// 企业内训
		internalTrainingSpinner.setSpinnerItem(DictListUtils
				.loadItemsFromArray(context, R.array.array_have_and_no));

		// 企业内考合格
		internalAssessmentSpinner.setSpinnerItem(DictListUtils
				.loadItemsFromArray(context, R.array.array_qualified_and_no));
	}

	@Override
	protected void loadData() {
		if (getIntent().getStringExtra("cbiId") != null&&getIntent().getStringExtra("siteType")!=null) {
			// The lists are cleared before the request so entries from an earlier screen do not
			// mix with this site's data.
			DataMgr.getInstance().getPersonList().clear();
			DataMgr.getInstance().getExistPersonList().clear();
			DataMgr.getInstance().getAddPersonList().clear();
			cbiId = getIntent().getStringExtra("cbiId");
			siteType = getIntent().getStringExtra("siteType");
			putQueryParams();
			requestTask = new FireCheckRequests(context);
			// Reads data.itemList and adds the parsed persons only after the whole array has been
			// converted. Any exception leaves the person list as it was. This callback does not
			// touch the loading dialog.
			requestCallback = new ResponseCallback(context) {

				@Override
				protected void onSuccess2(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response)
								.getJSONObject("data");
						JSONArray mArray = jsonObject.getJSONArray("itemList");
						int ct = mArray.length();
						List<Person> list = new ArrayList<Person>();
						for (int i = 0; i < ct; i++) {
							JSONObject object = (JSONObject) mArray.get(i);
							Person person = JsonUtil.fromJson3(object.toString(),
									Person.class);
							list.add(person);
						}
						DataMgr.getInstance().getPersonList().addAll(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			requestTask.submitInspection(requestCallback, queryParams);
		}
		if (getIntent().getBooleanExtra("isLocal", false)) {
			localId = getIntent().getStringExtra("localId");
			siteType = getIntent().getStringExtra("siteType");
		}
		// Read whatever the isLocal flag says. localId is null when the extra is absent.
		localId = getIntent().getStringExtra("localId");
		siteType = getIntent().getStringExtra("siteType");
	}
	public void collectFormData() {
		formParams.putAll(FormViewHelper.collectValues(personLayout));
	}

	public void savePerson() {
		collectFormData();
		Person person = new Person();
		person.setPersonType(formParams.get("personType"));
		person.setName(formParams.get("name"));
		person.setGender(formParams.get("gender"));
		person.setIdentityCard(formParams.get("identityCard"));
		person.setIsCert(formParams.get("isCert"));
		person.setCertNo(formParams.get("certNo"));
		person.setInternalTraining(formParams.get("internalTraining"));
		person.setInternalAssessment(formParams.get("internalAssessment"));

		DataMgr.getInstance().getPersonList().add(person);
		DataMgr.getInstance().getAddPersonList().add(person);
		FormViewHelper.clearValues(personLayout);

		// The local record is written only when no checkCode extra was passed.
		if (getIntent().getStringExtra("checkCode") == null) {
			saveParams.put("id", localId);
			saveParams.put("type", siteType);
			// Stores the whole added list, not only the new person. After two saves in one
			// session, "person" holds a JSON array of two entries.
			saveParams.put("person", JsonUtil.toJson3(DataMgr.getInstance()
					.getAddPersonList()));
			System.out.println("json:"
					+ JsonUtil.toJson3(DataMgr.getInstance()
							.getAddPersonList()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			saveParams.put("time", sdf.format(new Date()));
			FireTableDao dao = new FireTableDao(context);
			// If a record already matches saveParams, only its person field is updated; otherwise
			// a new record is inserted.
			if (dao.queryRecord(saveParams).size() > 0) {
				dao.updateField(saveParams, "person");
			} else {
				dao.insertRecord(saveParams);
			}
		}
	}

	/**
	 * 判断名字不能为空
	 * 
	 * @return 名字为空时返回 true
	 */
	public boolean checkNameEmpty() {
		// 判断名字不能为空
		if ("".equals(nameText.getValue())) {
			DialogToastUtil.showToast(context, "姓名不能为空", new Object[0]);
			return true;
		}
		// Only an exact empty string counts as empty, so a name made only of spaces passes.
		return false;
	}
	/**
	 * Sends the raw cbiId together with siteType, without the per-site-type key mapping used in
	 * the fire detail screen.
	 */
	public void putQueryParams() {
		queryParams.put("cbiId", cbiId);
		queryParams.put("siteType", siteType);
	}

	@Override
	protected void onBackPressedAction() {
		// 本地模式下未创建请求
		if (requestTask != null) {
			requestTask.cancelTask();
		}
	}

}
