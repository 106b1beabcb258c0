/*
 * Screen that only supplies its layout resource; both init hooks are empty, so everything it shows
 * comes from that layout.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.lorritor.R;

/**
 * 晋江场所信息
 */
public class JJBuildPlaceInfoActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.hc_build_place_info_activity;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

}
