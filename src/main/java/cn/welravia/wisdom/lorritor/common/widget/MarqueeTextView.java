/*
 * A compound view that shows a list of titles one at a time in a ViewFlipper, with slide-up
 * animations, next to an icon. initView inflates the layout and starts flipping straight away.
 * setItems stores the list and turns each map into a clickable TextView. stopMarquee halts the
 * flipper and drops its views.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：跑马灯组件。可以切换多个文字，一个一个显示，带有切换动画
 */
public class MarqueeTextView extends LinearLayout {

	private Context context;

	private View layoutView;

	private ViewFlipper viewFlipper;

	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	private ItemClickListener itemListener;

	private ImageView icon;

	public MarqueeTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * 设置标题集合。
	 * 每组Map中放入title的值（显示的名字，比如公告的标题）以及noticeId的值（比如公告的ID）
	 * @param items
	 * @param itemListener
	 */
	public void setItems(List<Map<String, String>> items,
			ItemClickListener itemListener) {
		this.items = items;
		this.itemListener = itemListener;
		addItemViews(items, itemListener);
	}

	public void initView() {
		layoutView = LayoutInflater.from(context).inflate(
				R.layout.marquee_textview_layout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layoutView, layoutParams);
		viewFlipper = (ViewFlipper) layoutView
				.findViewById(R.id.viewFlipper);
		icon = (ImageView) layoutView.findViewById(R.id.marqueeImvIcon);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_in_bottom));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_top));
		// Flipping starts while the flipper is still empty, so nothing is shown until addItemViews
		// adds children.
		viewFlipper.startFlipping();
	}

	/**
	 * 每组Map中放入title的值（显示的名字，比如公告的标题）以及noticeId的值（比如公告的ID）
	 * @param items
	 * @param titleClickListener
	 */
	public void addItemViews(List<Map<String, String>> items,
			ItemClickListener titleClickListener) {
		// An empty list returns before removeAllViews, so the previous titles keep cycling.
		if (items.size() == 0) {
			return;
		}
		viewFlipper.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			TextView titleText = new TextView(context);
			titleText.setText(items.get(i).get("title"));
			// The noticeId is stored as the tag, so the single listener shared by every title can
			// tell which one was tapped through v.getTag().
			titleText.setTag(items.get(i).get("noticeId"));
			titleText.setTextColor(Color.BLACK);
			titleText.setOnClickListener(titleClickListener);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			viewFlipper.addView(titleText, layoutParams);
		}
	}
	
	/**
	 * 停止跑马灯
	 */
	public void stopMarquee(){
		if(layoutView != null){
			if(viewFlipper != null){
				viewFlipper.stopFlipping();
				// Removing the children and nulling both references releases the title views. The
				// icon stays in place.
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			layoutView = null;
		}
	}
	
	public void setImageResource(int drawable){
		this.icon.setImageResource(drawable);
	}

	/**
	 * Extending View.OnClickListener lets an implementation be passed straight to
	 * setOnClickListener on each title.
	 */
	public interface ItemClickListener extends View.OnClickListener {
		public void onClick(View v);
	}

	/**
	 * 即 ItemClickListener
	 */
	public interface OnNoticeClickListener extends ItemClickListener {
	}
}
