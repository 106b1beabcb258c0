/*
 * Base for pop-up menu screens. initComponents wires the back button to finish the activity and
 * then calls setupPopItems, where the subclass adds buttons through addPopItem. Each addPopItem
 * call inflates one item layout, sets its text and click listener, and appends it to popLayout, so
 * items appear in call order.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

public abstract class BasePopActivity extends BaseActivity {

	private ImageButton backButton;
	private LinearLayout popLayout;
	
	
	@Override
	protected void initComponents() {
		
		popLayout = (LinearLayout)findViewById(R.id.pop_layout);
		
		backButton = (ImageButton)findViewById(R.id.pop_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setupPopItems();
	}
	
	/**
	 * Needs popLayout, which initComponents assigns before setupPopItems runs; a call made before
	 * initComponents would find it null.
	 */
	protected void addPopItem(String text, View.OnClickListener onClickListener) {
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout pop_item = (LinearLayout)inflater.inflate(R.layout.common_pop_item, null);
		Button popButton = (Button)pop_item.findViewById(R.id.pop_btn_item);
		
		popButton.setText(text);
		popButton.setOnClickListener(onClickListener);
		
		popLayout.addView(pop_item);
	}

	protected abstract void setupPopItems();

	@Override
	protected int getContentViewId() {
		return R.layout.common_pop_activity;
	}
	
}
