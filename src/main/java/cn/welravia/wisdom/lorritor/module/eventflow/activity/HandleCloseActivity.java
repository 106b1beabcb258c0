/*
 * Shows the attachments of an event being closed, and sends the close request. The caller passes
 * the attachment lists as two JSON array strings, one for on-site and one for uploaded. initData
 * joins both lists into one list for the picture adapter and records eventId in params. The
 * footer's left button sends params together with the ids gathered from both upload widgets, and
 * the response callback set up in initView either closes the screen or shows an error.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.view.View;
import android.widget.ListView;

import app.adapter.PictureAdapter;
import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import callback2.ResultCallback;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理环节中确认结案后执行的activity
 */
public class HandleCloseActivity extends BaseActivity {
    /**
     * 标题导航栏
     */
    private BaseTitleView titleBar;
    /**
     * 底部按钮栏
     */
    private DetailFooterView footerBar;
    /**
     * 现场上传附件组件
     */
    private ExpandImageStyleUpload preUpload;
    /**
     * 已上传的组件
     */
    private ExpandImageStyleUpload uploaded;
    /**
     * 已上传的附件列表导航条
     */
    private BaseMenuView attachListTop;
    /**
     * 图片展示的listview
     */
    private ListView listView;
    /**
     * 结案提交服务
     */
    private TaskRemote closeService;
    /**
     *  列表适配器
     */
    private PictureAdapter adapter;
    /**
     *  事件的eventId
     */
    private String eventId;
    /**
     *  展示的图片路径（现场）
     */
    private String beforeStr;
    /**
     *  展示的图片路径(已上传)
     */
    private String afterStr;
    /**
     *  图片的domain
     */
    private String domain;
    /**
     *  服务端请求回调
     */
    private ResultCallback callback;
    /**
     *  请求参数
     */
    private Map<String,String>params = new HashMap<>();


    @Override
    protected void initView() {
        titleBar = (BaseTitleView)findViewById(R.id.titlebar);
        footerBar = (DetailFooterView)findViewById(R.id.footerbar);
        // Only the left footer button is used; it sends the close request.
        footerBar.setRightButtonVisibility(View.GONE);
        // 点击左按钮事件
        footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showLoading(context,"数据保存中...");
                //提交结案
                closeService.submitTaskMembersWithAttachments(callback,params,getAttachIds());
            }
        });
        preUpload = (ExpandImageStyleUpload)findViewById(R.id.preUpload);
        uploaded = (ExpandImageStyleUpload)findViewById(R.id.uploaded);
        attachListTop = (BaseMenuView)findViewById(R.id.attach_list_top);
        listView = (ListView)findViewById(R.id.list_view);
        titleBar.setTitletText("结案");
        titleBar.setRightButtonVisibility(View.GONE);

        // The callback reads resultCode from the data object but the message from the top-level
        // desc field. The loading dialog opened by the button is dismissed in finally, whether the
        // response succeeds, fails or cannot be parsed.
        callback = new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                try {
                    JSONObject p = new JSONObject(response);
                    JSONObject data =p.getJSONObject("data");
                    if ("0".equals(data.getString("resultCode"))){
                        TipsToast.showShortSmile(HandleCloseActivity.this.context, p.getString("desc"));
                        HandleCloseActivity.this.context.finish();
                    }else{
                        TipsToast.showShortError(HandleCloseActivity.this.context, p.getString("desc"));
                    }
                }catch (Exception e ){
                    e.printStackTrace();
                }finally {
                    DialogHelper.dismissLoading(HandleCloseActivity.this.context);
                }
            }
        };
        adapter = new PictureAdapter(context);
        listView.setAdapter(adapter);
        // The service is created last, but that is before any click, so the footer listener above
        // always finds it set.
        closeService = new TaskRemote(context);
    }

    @Override
    protected void initData() {
        // Without an eventId extra, nothing is shown and params stays empty, so a later submit
        // carries no eventId.
        if(getIntent().getStringExtra("eventId") != null ) {
            eventId = getIntent().getStringExtra("eventId");
            beforeStr = getIntent().getStringExtra("beforeStr");
            afterStr = getIntent().getStringExtra("afterStr");
            domain = getIntent().getStringExtra("domain");
            adapter.setBaseUrl(domain);
            try {
                JSONArray beforeArray = new JSONArray(beforeStr);
                JSONArray afterArray = new JSONArray(afterStr);
                // On-site items come first and uploaded items after them; with 2 and 3 entries the
                // adapter shows 5 rows in that order.
                List<JSONObject> listTotal = new ArrayList<JSONObject>();
                for (int i = 0; i < beforeArray.length(); ++i) {
                    listTotal.add(beforeArray.getJSONObject(i));
                }
                for (int i = 0; i < afterArray.length(); ++i) {
                    listTotal.add(afterArray.getJSONObject(i));
                }
                // The attachment header is only shown when at least one picture exists.
                if(listTotal.size()>0){
                    attachListTop.setVisibility(View.VISIBLE);
                    adapter.items.addAll(listTotal);
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the try, so eventId is still recorded when either attachment string
            // fails to parse.
            params.put("eventId",eventId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handle_chose_new;
    }
    /**
     * 获取已上传和现场上传的id
     * @return List<String>
     */
    public List<String> getAttachIds() {
        // On-site ids come before uploaded ids, and duplicates are kept.
        List<String> list = new ArrayList<String>();
        list.addAll(preUpload.getValue());
        list.addAll(uploaded.getValue());
        return list;
    }
}
