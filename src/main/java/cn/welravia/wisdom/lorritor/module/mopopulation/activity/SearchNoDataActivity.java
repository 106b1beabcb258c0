/*
 * Tells the user a search found nothing and offers to add the person, filling in the add form from
 * the single search value in the dark extra. initData sorts that value into a name or an ID card
 * number, and the add button passes whichever is set to PopulationAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.mopopulation.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationAddActivity;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

/**
 * 信息不存在
 */
public class SearchNoDataActivity extends BaseActivity {

	private String name; // 查询所用姓名

	private String idCard; // 查询所用身份证号

	private TextView addButton; // 添加按钮

	private String extraValue;

	@Override
	protected int getMainContentViewId() {
		return R.layout.flowpop_search_nodata_activity;
	}

	@Override
	protected void initComponents() {

		addButton = (TextView) findViewById(R.id.flowAdd);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PopulationAddActivity.class);
				if (name != null) {
					intent.putExtra("name", name);
				}

				if (idCard != null) {
					intent.putExtra("idCard", idCard);
				}

				// 从移动人口跳转到人口新增
				intent.putExtra("isMpopAdd", true);

				startActivity(intent);
				// Finishing removes this screen once the add form opens, so going back skips it.
				finish();
			}
		});

	}

	@Override
	protected void initData() {
		if (getIntent().getStringExtra("dark") != null) {
			extraValue = getIntent().getStringExtra("dark");
			// Any value that ValidateUtil.isName rejects is taken as an ID card number, so at most
			// one of name and idCard is set.
			if (ValidateUtil.isName(extraValue)) { // 姓名
				name = extraValue;
			} else { // 身份证号
				idCard = extraValue;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
