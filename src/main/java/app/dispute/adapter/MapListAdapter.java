/*
 * Binds a list of string-keyed maps to rows by walking each row's view tree and filling every
 * tagged TextView, ImageView or ExpandText with the map value stored under its tag. getView
 * inflates or reuses a row, and bindItem and bindChildren fill it. When the layout has a delete
 * button, its clicks report the row position to an optional listener. Text is always rendered as
 * HTML, and an image value may be a resource id, a web address loaded by the shared ImageLoader,
 * or text read as a drawable id or URI.
 */
package app.dispute.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.ImageUrlUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, so the caller's list is the adapter's data; changes to it show after
     * notifyDataSetChanged.
     */
    private List<? extends Map<String, ?>> data = new ArrayList();
    private DisplayImageOptions imageOptions;
    private int layoutId;
    private LayoutInflater inflater;
    private OnItemDeleteListener listener;

    /**
     * Uses the fixed item_gwlz_check_list row; the listener may be null, in which case delete
     * clicks do nothing.
     */
    public MapListAdapter(Context context, List<? extends Map<String, ?>> data, OnItemDeleteListener listener) {
        this.context = context;
        this.data = data;
        this.layoutId = R.layout.item_gwlz_check_list;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Remote images show popu_photo while loading, for an empty URI and on failure; they are
        // cached in memory and on disk, drawn with corners rounded by 20 pixels, and decoded as
        // RGB_565 at two bytes per pixel.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.popu_photo)
                .showImageForEmptyUri(R.drawable.popu_photo)
                .showImageOnFail(R.drawable.popu_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /** A row layout of the caller's; a delete button is wired only where the row has one. */
    public MapListAdapter(Context context, List<? extends Map<String, ?>> data, int layoutId) {
        this(context, data, (OnItemDeleteListener) null);
        this.layoutId = layoutId;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = this.createItemView(position, convertView, parent, this.layoutId);
        // A layout without a view of this id returns the bound row unchanged, so the listener is
        // never consulted.
        Button delete = (Button) view.findViewById(R.id.item_gwlz_btn_delete);
        if (delete == null) {
            return view;
        }
        // The click listener is set anew on every bind, so a recycled row reports the position it
        // now shows, not the one it was first built for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
        return view;
    }

    private View createItemView(int position, View view, ViewGroup parent, int layoutId) {
        if(view == null) {
            view = this.inflater.inflate(layoutId, parent, false);
        }

        this.bindItem(position, view);
        return view;
    }

    public void bindItem(int position, View view) {
        // A null entry leaves the row as bound before, so a recycled row keeps the previous item's
        // values; a root that is not a ViewGroup is never filled.
        Map item = (Map)this.data.get(position);
        if( item == null) {
            return;
        }
        if(view instanceof ViewGroup) {
            this.bindChildren((ViewGroup)view, item);
        }
    }

    // Walks the view tree and fills every tagged view with the map value stored under its tag
    public void bindChildren(ViewGroup parent, Map<String, ?> item) {
        // Untagged TextViews and ImageViews are skipped, and any other ViewGroup that reaches the
        // last branch is searched recursively.
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(child instanceof TextView && child.getTag() != null) {
                this.bindText((TextView)child, item);
            } else if(child instanceof ImageView && child.getTag() != null) {
                this.bindImage((ImageView)child, item);
            } else if(child instanceof ExpandText && child.getTag() != null) {
                this.bindExpandText((ExpandText)child, item);
            } else if(child instanceof ViewGroup) {
                this.bindChildren((ViewGroup)child, item);
            }
        }
    }

    public void bindImage(ImageView image, Map<String, ?> item) {
        Object value = item.get(image.getTag());
        // An Integer is used directly as a drawable id, and every non-empty branch sets VISIBLE
        // because a recycled row may have been hidden by an earlier empty value.
        if(value instanceof Integer) {
            image.setVisibility(View.VISIBLE);
            this.setImageResourceId(image, ((Integer)value).intValue());
        } else {
            // A missing value becomes an empty string and hides the view, after a transparent
            // image clears whatever the row showed before.
            String url = value == null?"":value.toString();
            if("".equals(url)) {
                image.setImageResource(R.drawable.transparent);
                image.setVisibility(View.GONE);
            } else if(url.contains("http")) {
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ImageUrlUtil.getImageUrl(url), image, this.imageOptions);
            } else {
                image.setVisibility(View.VISIBLE);
                this.setImageFromText(image, url);
            }
        }

    }

    public void setImageResourceId(ImageView image, int imageResourceId) {
        image.setImageResource(imageResourceId);
    }

    public void bindImageResource(ImageView image, int imageResourceId) {
        this.setImageResourceId(image, imageResourceId);
    }

    /** A gender icon given as text: a drawable id written as digits, else a URI. */
    public void bindSexImage(ImageView image, String resName) {
        this.setImageFromText(image, resName);
    }

    public void setImageFromText(ImageView image, String url) {
        try {
            image.setImageResource(Integer.parseInt(url));
        } catch (NumberFormatException e) {
            image.setImageURI(Uri.parse(url));
        }

    }

    public void bindText(TextView text, Map<String, ?> item) {
        Object value = item.get(text.getTag());
        String textValue = value == null?"":value.toString();
        // These two tags only have their visibility toggled here, shown when non-empty and gone
        // otherwise, and then fall to the last branch for their text.
        if("urgencyDegreeText".equals(text.getTag()) || "handleStatusText".equals(text.getTag())) {
            if(!"".equals(textValue)) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        }

        // subContent and rectifyStatus also hide when empty; ranking and every other tag keep the
        // layout's visibility and only get their text.
        if("subContent".equals(text.getTag())) {
            if(!"".equals(textValue)) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }

            this.setHtmlText(text, textValue);
        } else if("rectifyStatus".equals(text.getTag())) {
            if(!"".equals(textValue)) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }

            this.setHtmlText(text, textValue);
        } else if("ranking".equals(text.getTag())) {
            this.setHtmlText(text, textValue);
        } else {
            this.setHtmlText(text, textValue);
        }

    }

    public void bindExpandText(ExpandText expandText, Map<String, ?> item) {
        Object value = item.get(expandText.getTag());
        expandText.setValue(value == null?"":value.toString());
    }

    /**
     * All text is treated as markup: "<b>x</b>" renders bold and "&lt;" shows "<".
     */
    public void setHtmlText(TextView text, String textValue) {
        text.setText(Html.fromHtml(textValue));
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }
}
