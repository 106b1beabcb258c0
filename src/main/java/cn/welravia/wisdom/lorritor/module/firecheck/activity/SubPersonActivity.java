/*
 * Entry form for the staff of a fire check. When the intent carries cbiId and siteType, the shared
 * DataMgr person lists are cleared and refilled with the site's existing staff from the server.
 * Each save turns the form into a Person, appends it to both the full list and the added list in
 * DataMgr, and clears the form. Unless a checkCode extra is present, it then writes the whole
 * added list as JSON into the local fire table row keyed by localId and siteType. The title bar's
 * right button opens SubPersonListActivity, which reads the same DataMgr list.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import callback2.ResultCallback;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.firecheck.om.Person;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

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

public class SubPersonActivity extends BaseDetailActivity {

    private ExpandSpinner personTypeSpinner;
    private ExpandSpinner genderSpinner;
    private ExpandSpinner certSpinner;
    private ExpandSpinner internalTrainingSpinner;
    private ExpandSpinner internalAssessmentSpinner;
    private LinearLayout personLayout;
    private ExpandEditText nameEditText;

    private String tempId;

    private FireCheckRequests fireTask;

    private String cbiId;
    private String siteType;

    /**
     * Id of the local table row that savePerson inserts or updates.
     */
    private String localId;

    /**
     * Collects form values across saves and is never cleared, so a key keeps its last value until
     * collectValues returns that key again.
     */
    private Map<String,String> formData = new HashMap<String,String>();

    private Map<String,String> queryParams = new HashMap<String,String>();

    private ResultCallback personCallback = null;

    /**
     * Row written through FireTableDao: id, type, person as JSON, and time.
     */
    private Map<String,String> saveParams = new HashMap<String,String>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fire_check_sub_person;
    }

    @Override
    protected void initViews() {
        titleBar.setTitletText("人员配备");
        titleBar.setRightButtonImage(R.drawable.btn_subrecord_xfaq);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list without extras, so SubPersonListActivity shows the in-memory
                // DataMgr list instead of querying the server.
                Intent intent = new Intent(context, SubPersonListActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        footerBar.setRightButtonVisibility(View.GONE);
        /***点击保存按钮,验证数据,保存数据***/
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateName returns true when the name is empty, so the save runs only when it
                // returns false.
                if(validateName()==false) {
                    savePerson();
                    DialogHelper.showMessage(context, "保存成功！");
                }
            }
        });
    }

    @Override
    protected void initContent() {
        personLayout = (LinearLayout)findViewById(R.id.personLayout);
        personTypeSpinner = (ExpandSpinner)findViewById(R.id.personType);
        genderSpinner = (ExpandSpinner)findViewById(R.id.gender);
        certSpinner = (ExpandSpinner)findViewById(R.id.isCert);
        internalTrainingSpinner = (ExpandSpinner)findViewById(R.id.internalTraining);
        internalAssessmentSpinner = (ExpandSpinner)findViewById(R.id.internalAssessment);
        nameEditText = (ExpandEditText)findViewById(R.id.name);
        // Dropdown options come from array resources; the certificate and training dropdowns share
        // one array.
        personTypeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_fire_person_type));
        genderSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_popu_sex));
        certSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_have_and_no));
        internalTrainingSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,R.array.array_have_and_no));
        internalAssessmentSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,R.array.array_qualified_and_no));
    }

    @Override
    protected void loadData() {
        // Both extras are required for a server load. Without them the DataMgr lists keep whatever
        // earlier screens left in them.
        if (getIntent().getStringExtra("cbiId") != null && getIntent().getStringExtra("siteType")!=null){
            // The lists are cleared before the request, so server rows and later additions start
            // from empty for this site.
            DataMgr.getInstance().getPersonList().clear();
            DataMgr.getInstance().getExistPersonList().clear();
            DataMgr.getInstance().getAddPersonList().clear();
            cbiId = getIntent().getStringExtra("cbiId");
            siteType = getIntent().getStringExtra("siteType");
            buildQueryParams();
            fireTask = new FireCheckRequests(this.context);
            personCallback = new ResponseCallback(context){
                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray array = dataObject.getJSONArray("itemList");
                        int len = array.length();
                        // Rows are collected locally and added in one step, so a parse error
                        // partway through adds none of them to the person list.
                        List<Person> list1 = new ArrayList<Person>();
                        for (int i=0;i<len;i++){
                            JSONObject pObject = (JSONObject)array.get(i);
                            Person person = JsonUtil.fromJson3(pObject.toString(),Person.class);
                            list1.add(person);
                        }
                        DataMgr.getInstance().getPersonList().addAll(list1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The person list fills only when this reply arrives, so a save made before then is
            // added ahead of the server rows.
            fireTask.submitInspection(personCallback,queryParams);
        }
        if (getIntent().getBooleanExtra("isLocal", false)) {
            localId = getIntent().getStringExtra("localId");
            siteType = getIntent().getStringExtra("siteType");
        }
        // Read on every path; savePerson uses these as the row id and type.
        localId = getIntent().getStringExtra("localId");
        siteType = getIntent().getStringExtra("siteType");
    }
    public void collectFormData(){
        formData.putAll(FormViewHelper.collectValues(personLayout));
    }
    public void savePerson(){
        collectFormData();
        Person person = new Person();
        person.setPersonType(formData.get("personType"));
        person.setName(formData.get("name"));
        person.setGender(formData.get("gender"));
        person.setIdentityCard(formData.get("identityCard"));
        person.setIsCert(formData.get("isCert"));
        person.setCertNo(formData.get("certNo"));
        person.setInternalTraining(formData.get("internalTraining"));
        person.setInternalAssessment(formData.get("internalAssessment"));
        DataMgr.getInstance().getPersonList().add(person);
        // The added list holds only persons appended by savePerson since the lists were last
        // cleared, and it is what gets stored locally.
        DataMgr.getInstance().getAddPersonList().add(person);
        //清空当前信息
        FormViewHelper.clearValues(personLayout);
        /***数据库操作***/
        if (getIntent().getStringExtra("checkCode")==null){
            /***保存人员配备信息到数据库***/
            saveParams.put("id", localId);
            // Reached only without a checkCode extra. The person value is the whole added list, so
            // after two saves with the same localId the stored JSON array holds both persons.
            saveParams.put("type", siteType);
            saveParams.put("person", JsonUtil.toJson3(DataMgr.getInstance().getAddPersonList()));
            System.out.println("json:"+JsonUtil.toJson3(DataMgr.getInstance().getAddPersonList()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            saveParams.put("time", format.format(new Date()));
            FireTableDao tableDao = new FireTableDao(context);
            // queryRecord is given the same saveParams. A non-empty result rewrites only the
            // person column; otherwise the full row is inserted.
            if(tableDao.queryRecord(saveParams).size()>0){     //执行更新操作
                tableDao.updateField(saveParams, "person");
            } else{       //插入新的一条记录
                tableDao.insertRecord(saveParams);
            }
        }
    }
    public boolean  validateName(){
        // Only the exact empty string counts as missing; a null or whitespace-only value is not
        // equal to "" and passes.
        if("".equals(nameEditText.getValue())){
            DialogToastUtil.showToast(context,"姓名不能为空");
            return true;
        }
        return false;
    }
    public void buildQueryParams(){
        // Unlike the fire-detail screen, the id always goes under cbiId, whatever siteType is.
        queryParams.put("cbiId", cbiId);
        queryParams.put("siteType", siteType);
    }
    @Override
    protected void onBackPressedAction() {
        // the task only exists when the screen was opened with cbiId and siteType
        if (fireTask != null) {
            fireTask.cancelTask();
        }
    }
}
