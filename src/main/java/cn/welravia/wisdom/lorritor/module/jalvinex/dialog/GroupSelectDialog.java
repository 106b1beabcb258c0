/*
 * Shows the server's groups as a checkable list in a title-less dialog. Its header save button
 * passes the chosen names and ids to a GroupSelectListener and then closes the dialog. The
 * constructor sets up the layout and header and starts the group request at once. The adapter is
 * created only when that response arrives.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.http.HttpRequest;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.GroupResp;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupSelectDialog extends Dialog {
    private BaseTitleView titleView;
    private ListView listView;
    private BaseBo httpBo;
    private GroupCheckAdapter adapter;
    private Context context;
    private GroupSelectListener listener;

    public GroupSelectDialog(Context context, GroupSelectListener listener) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_group);

        this.context = context;
        this.listener = listener;

        titleView = (BaseTitleView) findViewById(R.id.header);
        titleView.setTitletText("请选择群组");
        titleView.setLeftButtonVisibility(View.GONE);
        titleView.setRightButtonImage(R.drawable.head_save_btn);
        // Reads the adapter that loadGroups assigns in its success callback, so the selection
        // exists only after the list has loaded.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(
                        adapter.getSelectedNamesText(),
                        adapter.getSelectedIdsText());
                // Closes the dialog only after the listener has received the selection.
                cancel();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        httpBo = new BaseBo(this.context);

        // Runs from the constructor, so fetching starts before the dialog is shown.
        loadGroups();
    }

    /**
     * Requests the group list with flag "6". A null result list becomes an empty adapter through
     * GroupCheckAdapter's constructor.
     */
    private void loadGroups() {
        DialogHelper.showLoading(context, "正在获取数据");

        HttpRequest req = new HttpRequest(ApiUrls.GROUP_LIST_URL);
        req.setParam("flag", "6");
        RequestHelper.addCommonParams(req, context);

        httpBo.getAsyncHttpTask(req, new ResponseCallback(context) {
            @Override
            public void onSuccess2(String json) {
                Type t = new TypeToken<GroupResp>() {}.getType();
                GroupResp resp = new Gson().fromJson(json, t);
                adapter = new GroupCheckAdapter(context, resp.getResult());
                listView.setAdapter(adapter);

                // Dismissed only after the adapter is attached to the list.
                DialogHelper.dismissLoading(context);
            }
        }).execute();
    }

    /**
     * Receives names first, then ids, both comma-joined and empty when nothing is checked.
     */
    public interface GroupSelectListener {
        void onSelect(String names, String ids);
    }
}
