/*
 * A full-screen menu popup, centered over the window of a given view, whose body layout is picked
 * by a type code. Menu buttons are added at runtime into a LinearLayout container, so item indices
 * follow insertion order. clearItems empties the container, and the back button or an outside
 * touch dismisses the popup.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.welravia.wisdom.lorritor.R;

public class MenuPopup extends PopupWindow {

	private Context context;
	private View contentView;
	private LinearLayout itemContainer;
	private ImageButton backButton;
	private int popupType = 0;
	
	/**
	 * type 1 and type 2 select their own layouts; any other value, and the one-argument
	 * constructor's default of 0, use the common layout.
	 */
	public MenuPopup(Context context, int type) {
		super(context);
		this.context = context;
		this.popupType = type;
		initView();
	}
	public MenuPopup(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {

		// 根据类型选择布局
		if (1 == popupType) {
			contentView = LayoutInflater.from(context).inflate(R.layout.employed_pop_activity, null);
		} else if (2 == popupType) {
			contentView = LayoutInflater.from(context).inflate(R.layout.danger3_pop_activity, null);
		} else {
			contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_activity, null);
		}

		// Every selectable layout must contain pop_layout and pop_back, because both are looked up
		// whatever the type.
		itemContainer = (LinearLayout) contentView.findViewById(R.id.pop_layout);
		
		
		backButton = (ImageButton) contentView.findViewById(R.id.pop_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                dismiss();
            }
		});
		
		this.setContentView(contentView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);

		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setBackgroundDrawable(new BitmapDrawable());
		update();
	}

	public void addItem(String text, View.OnClickListener listener) {
		// Each call inflates a fresh row and appends it at the end, so duplicates of the same text
		// are allowed.
		LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_pop_item, null);
		Button btn = (Button)item.findViewById(R.id.pop_btn_item);
		btn.setText(text);
		btn.setOnClickListener(listener);
		itemContainer.addView(item);
	}

	public int getItemCount() {
		return itemContainer.getChildCount();
	}
	
	public void clearItems() {
		itemContainer.removeAllViews();
	}
	public void showAtCenter(View tipView) {
		showAtLocation(tipView, Gravity.CENTER, 0, 0);
	}

	public void toggle(View view) {
		if (this.isShowing()) {
			this.dismiss();
		} else {
			showAtCenter(view);
		}
	}
	
	/**
	 * key is the child index in insertion order, counting hidden items. visibility takes
	 * View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setItemVisibility(int key,int visintility){
		View item = itemContainer.getChildAt(key);
		item.setVisibility(visintility);
	}

	public void show(View view) {
		showAtCenter(view);
	}

	public void showMenu(View view) {
		showAtCenter(view);
	}
}
