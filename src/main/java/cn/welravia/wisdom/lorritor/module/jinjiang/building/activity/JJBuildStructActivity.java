/*
 * Shows the room structure of one building, titled with the buildingName extra and filled by
 * FloorListAdapter from the buildingId extra. All setup happens in initViews, and onDataReady does
 * nothing.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.view.View;
import android.widget.ListView;

import app.building.floor.FloorListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

/**
 * 晋江房屋楼栋管理-房间结构
 */
public class JJBuildStructActivity extends BaseActivity {
    @Override
    protected void initViews() {
        BaseTitleView headerView = (BaseTitleView) this
                .findViewById(R.id.header);
        headerView.setRightButtonVisibility(View.GONE);
        String buildingId = this.getIntent().getStringExtra("buildingId");
        headerView.setTitletText(this.getIntent().getStringExtra("buildingName"));
        ListView listView = (ListView) this.findViewById(R.id.listView1);
        FloorListAdapter adapter = new FloorListAdapter(this);
        listView.setAdapter(adapter);
        // The id comes straight from the intent and is null when the extra is missing; it is
        // passed to loadRooms unchanged.
        adapter.loadRooms(buildingId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hc_build_struct_activity;
    }

    @Override
    protected void onDataReady() {
    }


}
