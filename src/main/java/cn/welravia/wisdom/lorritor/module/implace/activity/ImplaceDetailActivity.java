/*
 * Read-only view of one key place entry received under the "entity" extra. BaseDetailActivity has
 * initData read the entity, and initContent then uses FormViewHelper to copy the entity's values
 * into the views under linearView. The title's edit button reopens the same entity in
 * ImplaceAddActivity and closes this page.
 */
package cn.welravia.wisdom.lorritor.module.implace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.po.ZdcsResp;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

/**
 * 重点场所详情页
 */
public class ImplaceDetailActivity extends BaseDetailActivity {

    private ZdcsResp.Black black;

    @Override
    protected void initViews() {
        initFooter();
        this.titleBar.setTitletText("重点场所详情");
        this.titleBar.setRightButtonVisibility(View.VISIBLE);
        this.titleBar.setLeftButtonVisibility(View.VISIBLE);
        this.titleBar
                .setRightButtonImage(R.drawable.head_edit_btn);
        this.titleBar
                .setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImplaceAddActivity.class);

                        Bundle bundle = new Bundle();
                        // The key matches the one ImplaceAddActivity reads to enter edit mode.
                        bundle.putSerializable("entity", black);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        // Finishing here keeps this page off the back stack behind the form.
                        finish();
                    }
                });
    }

    protected void initFooter() {
        // The detail page has no footer actions.
        this.footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.implace_detail_layout;
    }

    @Override
    protected void initData() {
        Bundle extras = this.getIntent().getExtras();
        // Assumes the extras exist and hold a ZdcsResp.Black under "entity".
        this.black = (ZdcsResp.Black) extras.getSerializable("entity");
    }

    @Override
    protected void initContent() {
        // The content layout exists only from here on (BaseDetailActivity inflates it after initData).
        FormViewHelper.setValuesFromEntity(
                (ViewGroup) this.findViewById(R.id.linearView), this.black);
    }

    @Override
    protected void onBackPressedAction() {
    }

}
