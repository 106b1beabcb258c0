/*
 * Shows attached pictures as rows with a thumbnail and a file name, built from JSONObject items
 * whose domain and fileUrl are joined into one image address. Tapping a row opens a full-size
 * preview in a dialog that the adapter creates once and reuses. A long press asks for
 * confirmation, then removes the item from both items and the shared DataMgr picture list before
 * refreshing.
 */
package app.adapter3;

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

import app.dialog.DialogHelper;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 附件图片适配器
 */
public class PicListAdapter<T> extends BaseAdapter {
	private Context context;
    public ArrayList<T> items = new ArrayList<T>();
    private LayoutInflater inflater;
    /**
     * Created on the first tap and kept for the adapter's lifetime, together with its inflated
     * content in dialogView.
     */
    private Dialog dialog;
    private View dialogView;
    private boolean editable = false;
    public PicListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public boolean getEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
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

    private PicViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Views are inflated and cached only when no row is being recycled; otherwise the
                // holder comes back from the tag.
                convertView = inflater.inflate(R.layout.fire_check_sub_pic_item, null);
                holder = new PicViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.fileIamge);
                holder.nameView = (TextView) convertView.findViewById(R.id.fileName);

                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }

            T item = items.get(position);
            if (item instanceof JSONObject) {
                try {
                    final JSONObject o = (JSONObject) item;
                    String fileName = JsonUtil.getStringOrEmpty(o, "fileName");
                    // The address is domain followed by fileUrl, normalized by FileUtils. A
                    // missing key contributes an empty string.
                    final String imageUrl = FileUtils.normalizeUrl(
                    		JsonUtil.getStringOrEmpty(o, "domain") + JsonUtil.getStringOrEmpty(o, "fileUrl"));
                    holder.nameView.setText(fileName);
                    
                    // The URL is stored as the ImageView's tag before ImageLoader loads into it.
                    holder.imageView.setTag(imageUrl);
                    ImageLoader.getInstance().displayImage(context, holder.imageView, FileUtils.normalizeUrl(imageUrl));
                    
                    convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
					        // The dialog and its close button are set up only once. Later taps
					        // just swap the bitmap and show the same dialog again.
					        if (dialog == null) {
					            dialog = new Dialog(context, R.style.Theme_dialog);
					            dialogView = inflater.inflate(R.layout.img_dialog_layout, null);
					            Button btn = (Button) dialogView.findViewById(R.id.lys);
					            btn.setOnClickListener(new View.OnClickListener() {
					                @Override
					                public void onClick(View v) {
					                    dialog.dismiss();
					                }
					            });
					            dialog.setContentView(dialogView);
					        }
					        ImageView iv = (ImageView) dialogView.findViewById(R.id.tmpImg);
					        // The preview bitmap is fetched from ImageLoader by URL, separately
					        // from the thumbnail load.
					        Bitmap img = ImageLoader.getInstance().getBitmap(context, imageUrl);
					        iv.setImageBitmap(img);
					        dialog.show();
						}
                    	
                    });
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            DialogHelper.showConfirm(context, "提示",
                                "你确定要删除该条记录吗", "是", "否", new DialogHelper.DialogClickListener() {

                                    @Override
                                    public void onClick3(DialogInterface dialog,
                                                         int which) {
                                        // Removes by the position captured at bind time and drops
                                        // the same JSONObject instance from DataMgr's picture
                                        // list. The refresh then rebinds each row with its new
                                        // position.
                                        items.remove(position);
                                        DataMgr.getInstance().getPicList().remove(o);
                                        PicListAdapter.this.notifyDataSetChanged();
                                    }

                                }, null);
                            // Returning true consumes the long press, so the row's click listener
                            // does not also open the preview.
                            return true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class PicViewHolder {
    	ImageView imageView;
        TextView nameView;
    }
}
