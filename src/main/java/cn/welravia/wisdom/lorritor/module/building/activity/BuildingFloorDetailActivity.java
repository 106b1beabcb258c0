/*
 * Lists the floors of one building: the "buildingId" extra chooses what FloorListAdapter loads,
 * and the "buildingName" extra becomes the title; both are set by the detail screens' menu.
 */
package cn.welravia.wisdom.lorritor.module.building.activity;

import android.view.View;
import android.widget.ListView;

import building.list.FloorListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

public class BuildingFloorDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.home_list_activity;
    }

    /**
     * Left empty because initViews already starts the floor load.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        ((BaseTitleView) this.findViewById(R.id.header)).setRightButtonVisibility(View.GONE);

        String buildingId = getIntent().getStringExtra("buildingId");
        String buildingName = getIntent().getStringExtra("buildingName");

        ((BaseTitleView) this.findViewById(R.id.header)).setTitletText(buildingName);

        ListView listView = (ListView) this.findViewById(R.id.listView1);

        FloorListAdapter adapter = new FloorListAdapter(this);

        listView.setAdapter(adapter);

        // The id is passed exactly as read from the intent, null if the extra is absent; fetching
        // and filling the list are left to the adapter.
        adapter.loadFloors(buildingId);

    }


}
