package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * Map-backed list adapter shared by the list screens and dialogs. Each row is inflated from the
 * given layout; every view in it whose tag is a map key is filled with that key's value (text as
 * markup, images from a drawable id, a URL or a URI), untagged views are left alone.
 */
public class MapListAdapter extends BaseAdapter {
    public Context context;
    private List<? extends Map<String, ?>> data = new ArrayList();
    private DisplayImageOptions imageOptions;
    private int layoutId;
    private LayoutInflater inflater;

    public MapListAdapter(Context context, List<? extends Map<String, ?>> data, int layoutId) {
        this.context = context;
        // Held by reference: callers fill or clear the same list and call notifyDataSetChanged.
        this.data = data;
        this.layoutId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return this.createItemView(position, convertView, parent, this.layoutId);
    }

    private View createItemView(int position, View view, ViewGroup parent, int layoutId) {
        if (view == null) {
            view = this.inflater.inflate(layoutId, parent, false);
        }
        this.bindItem(position, view);
        return view;
    }

    public void bindItem(int position, View view) {
        Map item = (Map) this.data.get(position);
        if (item == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            this.bindChildren((ViewGroup) view, item);
        }
    }

    // Walks the view tree and fills every tagged view with the map value stored under its tag
    public void bindChildren(ViewGroup parent, Map<String, ?> item) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && child.getTag() != null) {
                this.bindText((TextView) child, item);
            } else if (child instanceof ImageView && child.getTag() != null) {
                this.bindImage((ImageView) child, item);
            } else if (child instanceof ExpandText && child.getTag() != null) {
                this.bindExpandText((ExpandText) child, item);
            } else if (child instanceof ViewGroup) {
                this.bindChildren((ViewGroup) child, item);
            }
        }
    }

    public void bindImage(ImageView image, Map<String, ?> item) {
        Object value = item.get(image.getTag());
        if (value instanceof Integer) {
            image.setVisibility(View.VISIBLE);
            this.bindImageResource(image, ((Integer) value).intValue());
        } else {
            String url = value == null ? "" : value.toString();
            if ("".equals(url)) {
                image.setImageResource(R.drawable.transparent);
                image.setVisibility(View.GONE);
            } else if (url.contains("http")) {
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ImageUrlUtil.getImageUrl(url), image, this.imageOptions);
            } else {
                image.setVisibility(View.VISIBLE);
                this.setImageFromText(image, url);
            }
        }
    }

    public void bindImageResource(ImageView image, int imageResourceId) {
        image.setImageResource(imageResourceId);
    }

    /**
     * A gender icon given as text: a drawable id written as digits, else a URI.
     */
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
        String textValue = value == null ? "" : value.toString();
        // These tags are hidden when their value is empty; other tags keep their visibility.
        if ("urgencyDegreeText".equals(text.getTag()) || "handleStatusText".equals(text.getTag())
                || "subContent".equals(text.getTag()) || "rectifyStatus".equals(text.getTag())) {
            text.setVisibility("".equals(textValue) ? View.GONE : View.VISIBLE);
        }
        this.setHtmlText(text, textValue);
    }

    public void bindExpandText(ExpandText expandText, Map<String, ?> item) {
        Object value = item.get(expandText.getTag());
        expandText.setValue(value == null ? "" : value.toString());
    }

    /**
     * All text is treated as markup: "<b>x</b>" renders bold and "&lt;" shows "<".
     */
    public void setHtmlText(TextView text, String textValue) {
        text.setText(Html.fromHtml(textValue));
    }
}
