/*
 * Shows the attachments of a DocumentEntity that is passed as the serializable extra "entity",
 * listing them through AttachmentAdapter under a fixed title.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.po.DocumentEntity;

import app.dispute.adapter.AttachmentAdapter;

public class AttachmentListActivity extends BaseActivity {

	private ListView listView;
    private BaseAdapter adapter;
    private BaseTitleView titleView;
    
	@Override
	protected int getMainContentViewId() {
		return R.layout.attachment_list;
	}

	@Override
	public void initComponents() {
		// The extras and the "entity" value are used without null checks, so starting this screen
		// without them throws a NullPointerException.
		Bundle bundle=getIntent().getExtras();
		
		DocumentEntity docEntity=(DocumentEntity)bundle.getSerializable("entity");
		listView=(ListView)findViewById(R.id.listview);
		// The adapter is given the entity's attachment list directly.
		adapter=new AttachmentAdapter(this, docEntity.getAttachmentList());
		listView.setAdapter(adapter);
		
		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("附件列表");
		titleView.setRightButtonVisibility(View.GONE);
		
	}

	@Override
	protected void initData() {
		
		
	}

}
