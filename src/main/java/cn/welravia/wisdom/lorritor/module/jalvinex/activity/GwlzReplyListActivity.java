/*
 * Lists the replies to one document-flow item. It reads the GwlzNewDetailResp passed under
 * "entity" and binds its reply list to a ReplayAdapter.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.dispute.adapter.ReplayAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.GwlzNewDetailResp;

public class GwlzReplyListActivity extends BaseActivity {

	private BaseTitleView titleView;

	private ListView listView;
	private BaseAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.reply_list;
	}

	@Override
	public void initView() {
		// The "entity" extra is required; with no extras bundle this line fails before the title
		// is set.
		GwlzNewDetailResp detailResp = (GwlzNewDetailResp)getIntent().getExtras().getSerializable("entity");
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("阅办回复");
		titleView.setRightButtonVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ReplayAdapter(this,detailResp.getReplayList());
		listView.setAdapter(adapter);
	}

	@Override
	protected void onInitData() {

	}
}
