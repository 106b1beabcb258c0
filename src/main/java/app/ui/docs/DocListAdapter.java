/*
 * Fills list rows from a list of maps. getView inflates or reuses a row view, then bindRow binds
 * it in two passes. bindChildren first walks the view tree and fills every tagged TextView,
 * ImageView or ExpandText from the map entry whose key is that view's tag. The level icon and
 * state icon are then set from the docLevelLabel and state entries. Network images go through the
 * shared ImageLoader with options built once in the constructor.
 */
package app.ui.docs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConstants;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocListAdapter extends BaseAdapter {

	public Context context;

	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	private int layoutId;

	private List<? extends Map<String, ?>> items = new ArrayList<Map<String, ?>>();

	/**
	 * @param items
	 *            每行的数据
	 * @param layoutId
	 *            每行布局
	 */
	public DocListAdapter(Context context, List<? extends Map<String, ?>> items, int layoutId) {
		this.context = context;
		// The caller's list itself is kept, so getCount and getItem follow it; it must not be
		// null.
		this.items = items;
		this.layoutId = layoutId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageOptions = new DisplayImageOptions.Builder()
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

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, layoutId);
	}

	/**
	 * 创建布局
	 */
	private View createView(int position, View convertView, ViewGroup parent, int layoutId) {
		View view;
		// A recycled view still shows its previous row, so bindRow always runs and has to
		// overwrite or clear everything it binds.
		if (convertView == null) {
			view = inflater.inflate(layoutId, parent, false);
		} else {
			view = convertView;
		}
		bindRow(position, view);
		return view;
	}

	/**
	 * 绑定行数据
	 */
	public void bindRow(int pos, View view) {
		Map<String, ?> map = items.get(pos);
		// A null entry returns before any binding, so the view keeps what it last showed.
		if (map == null) {
			return;
		}

		if (view instanceof ViewGroup) {
			bindChildren((ViewGroup) view, map);
		}

		// The layout must contain an ImageView with id levelImg and a LinearLayout with id
		// currentState, or these lookups return null and the calls below throw
		// NullPointerException. These calls run after bindChildren, so they overwrite any tag
		// binding on the same views.
		ImageView docLevel = (ImageView) view.findViewById(R.id.levelImg);
		//更新等级图标
		docLevel.setImageResource(levelToIcon((String) map.get("docLevelLabel")));

		//更新状态图标
		LinearLayout state = (LinearLayout) view.findViewById(R.id.currentState);
		// Clearing first keeps a recycled row at exactly one state view.
		state.removeAllViews();
		String stat = (String) map.get("state");
		state.addView(stateView(stat));
	}

	private int levelToIcon(final String str) {
		// A null or unlisted label gets the same icon as the first label; the last two labels
		// share gw_icon1.
		int iValue = R.drawable.gw_icon4;
		if ("一般".equals(str)) {
			iValue = R.drawable.gw_icon4;
		} else if ("重要".equals(str)) {
			iValue = R.drawable.gw_icon3;
		} else if ("紧急".equals(str)) {
			iValue = R.drawable.gw_icon2;
		} else if ("特急".equals(str)) {
			iValue = R.drawable.gw_icon1;
		} else if ("重急".equals(str)) {
			iValue = R.drawable.gw_icon1;
		}
		return iValue;
	}

	private View stateView(String value) {
		// sentStatusCodes needs at least four entries. A null or unmatched state gets an empty
		// TextView, so the container still holds one child.
		if (AppConstants.sentStatusCodes[0].equals(value)) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.gw_yfs);
			return img;
		} else if (AppConstants.sentStatusCodes[1].equals(value)) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.gw_dpy);
			return img;
		} else if (AppConstants.sentStatusCodes[2].equals(value)) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.gw_cg);
			return img;
		} else if (AppConstants.sentStatusCodes[3].equals(value)) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.gw_wb);
			return img;
		} else {
			TextView view = new TextView(context);
			view.setText("");
			return view;
		}
	}

	/**
	 * 绑定数据
	 */
	public void bindChildren(ViewGroup view, Map<String, ?> map) {
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = view.getChildAt(i);
			// Only tagged views are bound, and the tag is the map key. An untagged view group is
			// searched recursively; an untagged TextView or ImageView is skipped.
			if (childView instanceof TextView && childView.getTag() != null) {// 查询 textView
				bindText((TextView) childView, map);
			} else if (childView instanceof ImageView && childView.getTag() != null) {
				ImageView imageView = (ImageView) childView;
				bindImage(imageView, map);
			} else if (childView instanceof ExpandText && childView.getTag() != null) {
				ExpandText imageView = (ExpandText) childView;
				bindExpandText(imageView, map);
			} else if (childView instanceof ViewGroup) {
				bindChildren((ViewGroup) childView, map);
			}
		}
	}

	public void bindImage(ImageView imageView, Map<String, ?> map) {
		Object obj = map.get(imageView.getTag());
		// An Integer value is taken as a drawable resource id.
		if (obj instanceof Integer) {
			imageView.setVisibility(View.VISIBLE);
			Integer resId = (Integer) obj;
			showImageResource(imageView, resId);
		} else {
			String image = obj == null ? "" : obj.toString();
			// A missing or empty value clears and hides the view, so a recycled row shows no old
			// image.
			if ("".equals(image)) {
				imageView.setImageResource(R.drawable.transparent);
				imageView.setVisibility(View.GONE);
			} else {
				if (image.contains("http")) {
					imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(FileUtils.normalizeUrl(image), imageView, imageOptions);
				} else {
					showImageValue(imageView, image);
				}

			}

		}
	}

	public void showImageResource(ImageView imageView, int resId) {
		imageView.setImageResource(resId);
	}

	public void showImageValue(ImageView imageView, String image) {
		try {
			// A numeric string such as "12" is used as a resource id, and anything else, such as a
			// file path, is parsed as a URI. This path leaves visibility unchanged.
			imageView.setImageResource(Integer.parseInt(image));
		} catch (NumberFormatException e) {
			imageView.setImageURI(Uri.parse(image));
		}
	}

	/**
	 * 为TextView 绑定数据
	 */
	public void bindText(TextView textView, Map<String, ?> map) {
		Object obj = map.get(textView.getTag());
		// A missing key binds an empty string, so recycled rows are cleared.
		String text = obj == null ? "" : obj.toString();
		setTextValue(textView, text);
	}

	public void bindExpandText(ExpandText textView, Map<String, ?> map) {
		Object obj = map.get(textView.getTag());
		String text = obj == null ? "" : obj.toString();
		textView.setValue(text);
	}

	/**
	 * 为TextView 设置具体的值
	 */
	public void setTextValue(TextView textView, String text) {
		textView.setText(text);
	}

}
