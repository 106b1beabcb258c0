/*
 * Shows a dialog that lists system notices fetched from the server. loadNotices sends a
 * NoticeRequest, and its callback parses the reply, adds at most one notice to the shared notices
 * list and then posts a message to handler. The handler then either refreshes NoticeListAdapter
 * and shows the dialog, or dismisses it. The adapter reads the same notices list, so the list is
 * always updated before the message that triggers the refresh is sent.
 */
package cn.welravia.module_notice.notice_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.request3.BaseResponseHandler;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.JsonUtil;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.module_notice.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListDialog extends Dialog {
    private Context context;
    private Handler handler;
    private RecyclerView recyclerView;
    private Button closeButton;
    /**
     * loadNotices only appends to this list and never clears it, so each successful call adds
     * another entry: two calls that both find a notice list it twice.
     */
    private List<String> notices = new ArrayList<>();
    private NoticeListAdapter adapter;

    public NoticeListDialog(@NonNull Context context) {
        this(context, R.style.NoticeDialogStyle);
    }

    public NoticeListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews(){
        setContentView(R.layout.dialog_notice_list);
        // Taps outside the dialog do not close it, so closeButton is the way to dismiss it.
        setCanceledOnTouchOutside(false);
        recyclerView = findViewById(R.id.recyclerView);
        closeButton = findViewById(R.id.button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NoticeListAdapter();
        recyclerView.setAdapter(adapter);
        // The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
        // dialog must be built on a thread with a Looper. show, dismiss and notifyDataSetChanged
        // then run on that thread.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // A value of 0 means a notice was added, so the list is refreshed and the
                    // dialog is shown.
                    case 0:
                        adapter.notifyDataSetChanged();
                        show();
                        break;
                    // A value of 1 (no notice found, or a request error) closes the dialog, and so
                    // does any other value.
                    case 1:
                        dismiss();
                        break;
                        default:
                            dismiss();
                            break;
                }
            }
        };
    }

    /**
     * 请求系统公告
     */
    public void loadNotices(){
        BaseResponseHandler callback = new BaseResponseHandler(context) {
            @Override
            protected void handleOtherStatus(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = JsonUtil.getStringOrEmpty(object, "status");
                    // The value defaults to 1, so any reply that does not yield a notice closes
                    // the dialog.
                    int what = 1;
                    // A notice is read only when status is non-blank and not "1". data.itemList
                    // must then be present, because getJSONObject and getJSONArray throw
                    // JSONException when a key is absent.
                    if(!StringUtils.isBlank(status) && !"1".equals(status)){
                        JSONObject data = object.getJSONObject("data");
                        JSONArray itemList = data.getJSONArray("itemList");
                        if (itemList.length() > 0) {
                            // Only the first item's overView is used, so an itemList of three
                            // entries still adds one notice.
                            JSONObject item = (JSONObject) itemList.get(0);
                            String overView = item.getString("overView");
                            notices.add(overView);
                            what = 0;
                        }
                    }
                    // The message is sent after notices has been updated, so the handler's
                    // notifyDataSetChanged sees the new entry.
                    Message message = Message.obtain();
                    message.what = what;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpException e) {
                // A network failure closes the dialog in the same way as a reply that has no
                // notice.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        NoticeRequest request = new NoticeRequest(context);
        request.requestNotice(callback);
    }
    /**
     * Holds the notice text and the separator view for one row of view_item_notice.
     */
    private class NoticeViewHolder extends RecyclerView.ViewHolder{
        View decorationView;
        TextView noticeText;
        public NoticeViewHolder(View itemView) {
            super(itemView);
            noticeText = itemView.findViewById(R.id.tvNotice);
            decorationView = itemView.findViewById(R.id.vDecoration);
        }
    }
    public class NoticeListAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_notice, parent, false);
            return new NoticeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
            String notice = notices.get(position);
            // overView is treated as HTML, so tags in it are rendered as styled text; the raw
            // string is used as the fallback.
            Spanned spanned = Html.fromHtml(notice);
            if(spanned == null){
                noticeHolder.noticeText.setText(notice);
            }else {
                noticeHolder.noticeText.setText(spanned);
            }
            // 设置分隔
            if(position == 0){
                // Hiding the separator on row 0 leaves lines only between rows, so three notices
                // show two separators.
                noticeHolder.decorationView.setVisibility(View.GONE);
            }else {
                noticeHolder.decorationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // The count is read straight from notices, so appending to the list without notifying
            // the adapter would leave the RecyclerView out of step.
            return notices.size();
        }
    }
}
