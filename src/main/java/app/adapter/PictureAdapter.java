/*
 * Shows picture attachments, each a JSON object, as rows with a name, a before or after label and
 * a thumbnail loaded from baseUrl plus the item's filePath. A tap on a row whose bitmap the loader
 * returned at bind time opens one preview dialog shared by all rows; otherwise the tap shows a
 * short toast. A long press asks for confirmation, then sends the item's attachmentId through
 * TaskRemote. When the reply's data.resultCode is "0", the item is dropped from items and the list
 * is refreshed. baseUrl is read on every bind, so set it before rows are shown.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.TaskRemote;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import http2.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 图片界面的adapter
 */
public class PictureAdapter extends BaseAdapter {
    /**
     * Public and filled by callers directly. Call notifyDataSetChanged after changing it.
     */
    public ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created once per adapter and used for the request sent after a long press.
     */
    private TaskRemote requestHelper;
    private String baseUrl;

    public PictureAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        requestHelper = new TaskRemote(context);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One field shared by all calls. getView points it at the current row's holder before using
     * it, and the listeners never read it.
     */
    private PictureViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // A new row looks up its child views once and stores them as the row's tag. A recycled
            // row takes them back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.fire_check_sub_pic_item, null);
                holder = new PictureViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.fileIamge);
                holder.name = (TextView) convertView
                        .findViewById(R.id.fileName);
                holder.type = (TextView) convertView
                        .findViewById(R.id.fileType);
                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }
            final JSONObject item = this.items.get(position);

            String name = JsonUtil.getStringOrEmpty(item, "fileName");
            // url is captured by the tap listener below, so the preview asks the loader for the
            // same address as the thumbnail.
            final String url = FileUtils.normalizeUrl(baseUrl
                    + JsonUtil.getStringOrEmpty(item, "filePath"));
            String eventSeq = JsonUtil.getStringOrEmpty(item, "eventSeq");

            holder.name.setText(name);
            // The image view carries the url as its tag, while the row view's tag stays the
            // holder.
            holder.image.setTag(url);
            // eventSeq "3" labels the photo as taken after handling. Any other value, including a
            // missing one read as empty, labels it as taken before handling.
            if("3".equals(eventSeq)){
                holder.type.setText("处理后照片");
            } else{
                holder.type.setText("处理前照片");
            }
            holder.type.setVisibility(View.VISIBLE);
            // Tap behaviour is fixed from this result at bind time. A null bitmap means a tap only
            // shows a toast until the row is bound again.
            Bitmap bitmap = ImageLoader.getInstance().displayImage(context,
                    holder.image, FileUtils.normalizeUrl(url));
            if (bitmap == null) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TipsToast.showShortToast(context, "暂无图片");
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog and its view are built on the first tap and then reused for
                        // every row. Its button only dismisses it.
                        if (previewDialog == null) {
                            previewDialog = new Dialog(context,
                                    R.style.Theme_dialog);
                            previewView = inflater.inflate(
                                    R.layout.img_dialog_layout, null);
                            Button lys = (Button) previewView
                                    .findViewById(R.id.lys);
                            lys.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    previewDialog.dismiss();
                                }
                            });
                            previewDialog.setContentView(previewView);
                        }
                        ImageView dialogImg = (ImageView) previewView
                                .findViewById(R.id.tmpImg);
                        // The bitmap is fetched again from the loader by the normalised url rather
                        // than taken from the row's image view.
                        Bitmap tmp = ImageLoader.getInstance().getBitmap(
                                context, FileUtils.normalizeUrl(url));
                        dialogImg.setImageBitmap(tmp);
                        previewDialog.show();

                    }
                });
            }
            // A new long-press listener is set on every bind, so it always captures the item bound
            // to this row.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    DialogHelper.showConfirm(context, "提示",
                            "你确定要删除该条记录吗", "是", "否",
                            new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick3(DialogInterface dialog,
                                                     int which) {
                                    // The loading dialog is closed in the finally block of
                                    // onSuccess2, so it closes whether the reply parses or not.
                                    DialogHelper.showLoading(context,
                                            "数据保存中...");
                                    // The request carries the item's attachmentId, read as empty
                                    // if absent. onSuccess2 is the only handler overridden here.
                                    requestHelper
                                            .queryFileById(
                                                    new ResponseCallback(context) {

                                                        @Override
                                                        protected void onSuccess2(
                                                                String response) {
                                                            try {
                                                                JSONObject json = new JSONObject(
                                                                        response);
                                                                JSONObject json2 = json
                                                                        .getJSONObject("data");
                                                                String resultCode = json2
                                                                        .getString("resultCode");
                                                                // On "0" the row is removed. In both cases the
                                                                // top-level desc is shown as an error toast.
                                                                if ("0".equals(resultCode)) {
                                                                    TipsToast.showShortError(
                                                                            context,
                                                                            json.getString("desc"));
                                                                    // The bound row object is removed, wherever it now
                                                                    // sits in the list.
                                                                    items.remove(item);
                                                                    notifyDataSetChanged();
                                                                } else {
                                                                    TipsToast.showShortError(
                                                                            context,
                                                                            json.getString("desc"));
                                                                }
                                                            } catch (Exception ex) {
                                                                // A reply that can't be parsed only prints the trace
                                                                // and leaves the list unchanged.
                                                                ex.printStackTrace();
                                                            } finally {
                                                                DialogHelper
                                                                        .dismissLoading(context);
                                                            }
                                                        }
                                                    },
                                                    JsonUtil.getStringOrEmpty(
                                                            item,
                                                            "attachmentId"));
                                }

                            }, null);
                    // Returning true consumes the long press, so no normal click is delivered
                    // to the row.
                    return true;
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Per-row cache of the three child views, stored as the row's tag.
     */
    static class PictureViewHolder {
        ImageView image;
        TextView name;
        TextView type;
    }

    /**
     * Shared by all rows and created by the first preview tap.
     */
    private Dialog previewDialog;
    private View previewView;
}
