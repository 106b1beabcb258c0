/*
 * Screen tied to the building menu that only supplies the hc_build_corp_info_activity layout, with
 * empty view and data hooks.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.lorritor.R;

public class JJBuildCorpInfoActivity extends BaseFragmentActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.hc_build_corp_info_activity;
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void initData() {

  }
}
