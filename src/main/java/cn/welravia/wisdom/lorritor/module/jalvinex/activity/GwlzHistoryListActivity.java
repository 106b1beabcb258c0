/*
 * Shows a document's circulation history in a list. It reads the document from the "entity" extra,
 * sets the header and binds a TransHistoryAdapter over getTransHisList. All the setup is inside
 * one try block, so any exception, such as a missing extra, is printed and the screen stays partly
 * set up.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.dispute.adapter.TransHistoryAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;

public class GwlzHistoryListActivity extends BaseActivity {

	private BaseTitleView titleView;
	private ListView listView;
	private BaseAdapter historyAdapter;

	@Override
	public int getMainContentViewId() {
		return R.layout.reply_list;
	}

	@Override
	public void initComponents() {
		try {
			GwlzNewDetailResp detailResp = (GwlzNewDetailResp) this.getIntent()
					.getExtras().getSerializable("entity");
			titleView = (BaseTitleView) this.findViewById(R.id.header);
			titleView.setTitletText("传阅历史");
			titleView.setRightButtonVisibility(View.GONE);
			listView = (ListView) findViewById(R.id.listview);
			historyAdapter = new TransHistoryAdapter(GwlzHistoryListActivity.this, detailResp.getTransHisList());
			listView.setAdapter(historyAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
	}
}
