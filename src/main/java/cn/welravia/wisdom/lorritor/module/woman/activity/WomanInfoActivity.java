/*
 * Shows a menu of ten category buttons, returns the tapped button's tag to the activity that
 * started this one, and closes. A touch that no view handles closes the menu without a result.
 */
package cn.welravia.wisdom.lorritor.module.woman.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;

public class WomanInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout infoLayout;
	private Button button;

	@Override
	protected int getLayoutId() {
		return R.layout.woman_info_activity;
	}

	@Override
	protected void initViews() {
		infoLayout = (LinearLayout) findViewById(R.id.woman_info_layout);
		addCategoryButton("0", "计生基本信息");
		addCategoryButton("1", "光  荣  证信息");
		addCategoryButton("2", "配   偶   信  息");
		addCategoryButton("3", "子   女   信  息");
		addCategoryButton("4", "婚   姻   信  息");
		addCategoryButton("5", "妊   娠   信  息");
		addCategoryButton("6", "节育避孕信息");
		addCategoryButton("7", "生  育  证信息");
		addCategoryButton("8", "违规征收信息");
		addCategoryButton("9", "双   查   信  息");
	}

	@Override
	protected void initData() {

	}

	/**
	 * Each button comes from its own inflated layout and carries tag as its identifier, which
	 * onClick reads back. Buttons appear in call order.
	 */
	private void addCategoryButton(String tag, String name) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_info_btn_layout, null);
		Button button = (Button) view.findViewById(R.id.categoryBtn);
		button.setText(name);
		button.setTag(tag);
		button.setBackgroundResource(R.drawable.btndispatch);
		button.setOnClickListener(this);
		infoLayout.addView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches no view handled, so taps outside the buttons
		// dismiss the menu.
		finish();
		return true;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("infoTag", (String)view.getTag());
		// Result code 1 carries the chosen tag, "0" to "9", in the infoTag extra.
		setResult(1, intent);
		context.finish();
	}

}
