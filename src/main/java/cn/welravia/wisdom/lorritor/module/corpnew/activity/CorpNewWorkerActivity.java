/*
 * Shows one employee's details. The worker map from the intent is bound at once, and its ciRsId,
 * identityCard and certType are sent to submitQuery. The answer's partyIndividual string is parsed
 * into partyDetails and bound. loadResidenceInfo then adds residence fields from the first
 * ciRsList entry and binds again. The title's edit button opens CorpNewAddWorkerActivity with the
 * worker map and dictionaries, and a confirmed edit closes this screen with REQUEST_WORKER_EDIT as
 * its result code; errors from either request leave the screen unchanged.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import api.RemoteDataService;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.ViewDataUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewWorkerActivity extends BaseActivity {

    BaseTitleView titleView;
    RemoteDataService dataService;
    /**
     * Holds the parsed person record. submitQuery's answer replaces it, and loadResidenceInfo then
     * extends it in place, so that call must come after the replacement.
     */
    Map<String,String> partyDetails= new HashMap<>();
    /**
     * Taken from the intent in initViews and passed unchanged to the edit screen. It is null if
     * the extra is missing.
     */
    Map<String,Object> workerDetails=new HashMap<>();
    LinearLayout contentLayout,workerInfoLayout,workerInfoLayout1;
    /**
     * Request code for the edit screen. It is also sent back to this screen's caller as the result
     * code.
     */
    public static int REQUEST_WORKER_EDIT = 1001;
    public List<Map<String, String>> certTypes = new ArrayList<Map<String, String>>();
    public List<Map<String, String>> careerTypes = new ArrayList<Map<String, String>>();
    @Override
    protected void initViews() {
        titleView=(BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("员工详情");
        titleView.setRightButtonImage(R.drawable.footer_list_edit_a);
        // The button gets a listener but starts hidden, so it does nothing until made visible.
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpNewAddWorkerActivity.class);
                intent.putExtra("workerDetails",(Serializable) workerDetails);
                intent.putExtra("isAdd",false);
                // legalId, certTypes and careerTypes are read from the intent later in initViews.
                // The listener reads these fields at click time, so it sees those later values.
                intent.putExtra("legalId",legalId);
                // have_frdb is forwarded as received, defaulting to false.
                boolean isFrdb = getIntent().getBooleanExtra("have_frdb",false);
                intent.putExtra("have_frdb",isFrdb);
                intent.putExtra("certTypeDC",(Serializable) certTypes);
                intent.putExtra("careerTypeDC",(Serializable) careerTypes);
                startActivityForResult(intent,REQUEST_WORKER_EDIT);
            }
        });
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dataService=new RemoteDataService(context);
        workerDetails=(HashMap<String, Object>)getIntent().getSerializableExtra("workerDetails");
        contentLayout=(LinearLayout) findViewById(R.id.contentLayout);
        workerInfoLayout=(LinearLayout) findViewById(R.id.linear_workerinfo);
        workerInfoLayout1=(LinearLayout) findViewById(R.id.linear_workerinfo1);
        // This layout is bound from the intent map before any request, so it shows data even if
        // both requests fail.
        ViewDataUtil.bindObjectValues(workerInfoLayout1, workerDetails);
        Map<String,String> params=new HashMap<>();

        // Only keys present in workerDetails are sent. If the map is null, an empty parameter set
        // is sent.
        if (null != workerDetails) {
            if (workerDetails.containsKey("ciRsId")) {
                params.put("partId", workerDetails.get("ciRsId").toString());
            }
            if (workerDetails.containsKey("identityCard")) {
                params.put("number", workerDetails.get("identityCard").toString());
            }
            if (workerDetails.containsKey("certType")) {
                params.put("type", workerDetails.get("certType").toString());
            }
        }

        Intent intent = getIntent();
        certTypes = (ArrayList<Map<String, String>>) intent.getSerializableExtra("certTypeDC");
        careerTypes = (ArrayList<Map<String, String>>) intent.getSerializableExtra("careerTypeDC");
        // Overwrites the "" default. getStringExtra returns null when the extra is absent.
        legalId = intent.getStringExtra("legalId");
        dataService.submitQuery(new ResultCallback() {
            @Override
            public void onError(RequestError e) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject jo_data = jo.getJSONObject("data");
                    // partyIndividual is read as a string, and Gson parses it into a flat
                    // string-to-string map.
                    String str_partyIndividual = jo_data.getString("partyIndividual");
                    Gson gson = new Gson();
                    partyDetails = gson.fromJson(str_partyIndividual, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // Called after partyDetails is replaced, so the fields it adds land in the new
                    // map. Its own answer arrives later and binds again.
                    loadResidenceInfo();
                    // Both layouts get the same map, while workerInfoLayout1 keeps the values from
                    // the intent.
                    ViewDataUtil.bindValues(contentLayout,partyDetails);
                    ViewDataUtil.bindValues(workerInfoLayout,partyDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },params);
    }

    String legalId="";

    /**
     * Sends ciRsId as partyId, then copies five fields from the first ciRsList entry into
     * partyDetails and rebinds both layouts. An empty list, a missing ciRsId or a failed request
     * changes nothing.
     */
    public void loadResidenceInfo() {
        Map<String, String> params = new HashMap<>();
        // Skipped when workerDetails is absent or lacks ciRsId.
        if (null == workerDetails || !workerDetails.containsKey("ciRsId")) {
            return;
        }
        params.put("partyId", workerDetails.get("ciRsId").toString());
        dataService.queryCompanyInfo(new ResultCallback() {
            @Override
            public void onError(RequestError e) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject job = new JSONObject(result);
                    JSONObject jobData = job.getJSONObject("data");
                    JSONArray jsonArray = jobData.getJSONArray("ciRsList");
                    if (jsonArray.length() > 0) {
                        JSONObject obj = jsonArray.optJSONObject(0);
                        partyDetails.put("houseResideCN", obj.optString("houseResideCN"));
                        partyDetails.put("typeCN", obj.optString("typeCN"));
                        partyDetails.put("residenceAddr", obj.optString("residenceAddr"));
                        partyDetails.put("cometime", obj.optString("cometime"));
                        partyDetails.put("gridName", obj.optString("gridName"));
                        ViewDataUtil.bindValues(contentLayout, partyDetails);
                        ViewDataUtil.bindValues(workerInfoLayout, partyDetails);
                    }
                    System.out.println(jobData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit confirmed with RESULT_OK closes this screen and passes REQUEST_WORKER_EDIT
        // up as the result code. A cancelled edit leaves the screen open with the old data.
        if (requestCode == REQUEST_WORKER_EDIT && resultCode == Activity.RESULT_OK) {
            setResult(REQUEST_WORKER_EDIT);
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corpnew_worker_details;
    }
}
