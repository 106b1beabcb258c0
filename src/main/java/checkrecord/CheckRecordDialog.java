/*
 * Shows a full-screen dialog that lists the check records for one check id. The constructors call
 * initViews, which binds a MapListAdapter to the records list and builds a single ResponseCallback
 * for later use. loadRecords shows a loading indicator and asks CheckApi.getCheckStatus for that
 * id. The callback then hides the indicator, rebuilds records from the "data.itemList" array of
 * the response as display strings, and refreshes the list.
 */
package checkrecord;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;

import callback2.ResultCallback;

import checkapi.CheckApi;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRecordDialog extends Dialog{
    private TextView titleView;
    private ListView listView;
    private MapListAdapter adapter;
    private List<Map<String,Object>> records = new ArrayList<>();
    private Context context;

    private ResultCallback callback = null;

    private String title;

    private CheckApi checkApi;
    /**
     * Starts as an empty string, so the first non-empty id always loads, and a repeated call with
     * the same id is skipped.
     */
    private String checkId = "";
    public CheckRecordDialog(Context context) {
        super(context, R.style.FullDialogStyle);
        this.context = context;
        this.initViews();
    }

    public CheckRecordDialog(Context context,String title) {
        super(context,R.style.FullDialogStyle);
        this.context = context;
        // The title must be assigned before initViews, because initViews reads it only once; the
        // one-argument constructor keeps the title from the layout.
        this.title = title;
        this.initViews();
    }

    public void initViews(){
        this.setContentView(R.layout.health_check_record_detail_dialog);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
        if(title!=null){
            titleView.setText(title);
        }

        Button btnClose = (Button) findViewById(R.id.dialog_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckRecordDialog.this.dismiss();
            }
        });

        listView = (ListView) this.findViewById(R.id.list_view);
        // The adapter holds the same records list that the callback clears and refills, so
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new MapListAdapter(context,records, R.layout.health_record_second_item);
        listView.setAdapter(adapter);

        checkApi = new CheckApi(context);
        callback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String data) {
                // Matches the showLoading call in loadRecords.
                DialogHelper.dismissLoading(CheckRecordDialog.this.context);
                // Clearing happens before parsing, so if parsing fails partway, only the items
                // added before the failure are shown.
                records.clear();
                try{
                    JSONObject resultJsonObj = new JSONObject(data);
                    JSONArray array = resultJsonObj.getJSONObject("data").getJSONArray("itemList");
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        // Codes "001" and "002" get their labels from formatCheckType, and any
                        // other value becomes an empty string.
                        item.put("checkType",formatCheckType(JsonUtil.getStringOrEmpty(jsonObject,"checkType")));
                        item.put("checkUserName","检查人员:"+JsonUtil.getStringOrEmpty(jsonObject,"checkUserName"));
                        // The raw result code is turned into its text through the check-result
                        // dictionary from DataManager.
                        item.put("checkResult","检查结果:"+DictListUtils.findTextByValue(DataManager.getInstance().getCheckResult(),
                                JsonUtil.getStringOrEmpty(jsonObject,"checkResult")));
                        item.put("checkDate",DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(jsonObject, "checkDate")));
                        item.put("checkId",JsonUtil.getStringOrEmpty(jsonObject,"checkId"));
                        records.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception ex){
                    adapter.notifyDataSetChanged();
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns "" for a null or unrecognised code, so the row shows a blank type rather than the
     * raw code.
     */
    private String formatCheckType(String checkType){
        if(checkType!=null){
            if("001".equals(checkType))
                return "一般检查";
            else if("002".equals(checkType))
                return "整改复查";
        }
        return "";
    }

    public void loadRecords(String checkId){

        // This guard skips a repeat request for the id already shown; a different id replaces the
        // stored one before the request goes out.
        if(!this.checkId.equals(checkId)) {
            System.out.println("checkId:" + checkId);
            this.checkId = checkId;
            DialogHelper.showLoading(context);
            checkApi.getCheckStatus(callback, checkId);
        }
    }

}
