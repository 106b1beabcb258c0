/*
 * Read-only detail screen for one unit. initData takes the unit from the "entity" extra, and
 * initContent writes it into the views under linearView through FormViewHelper once the content
 * layout has been added. The footer is hidden. The title's right edit button hands the same entity
 * to ImcompanyAddActivity and closes this screen.
 */
package cn.welravia.wisdom.lorritor.module.imcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

public class ImcompanyDetailActivity extends BaseDetailActivity {

    private ZdqyResp.Enterprise enterprise;

    @Override
    protected void initViews() {
        initFooterBar();

        titleBar.setTitletText("重点单位详情");
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.setLeftButtonVisibility(View.VISIBLE);
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);

        // The edit button opens the add screen prefilled with this unit
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ImcompanyAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", enterprise);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish() removes this screen from the back stack, so leaving the edit form does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The extras must contain a serializable "entity"; initContent reads the field set here.
        enterprise = (ZdqyResp.Enterprise) this.getIntent().getExtras().getSerializable("entity");
    }

    /**
     * 内容布局此时才加入，回填在这里做
     */
    @Override
    protected void initContent() {
        FormViewHelper.setValuesFromEntity((ViewGroup) findViewById(R.id.linearView), enterprise);
    }

    @Override
    protected void onBackPressedAction() {
    }

    /**
     * Because the footer is hidden, the footer click handlers below are left empty.
     */
    protected void initFooterBar() {
        footerBar.setVisibility(View.GONE);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.imcompany_detail_layout;
    }


    protected void onFooterLeftClick() {

    }

    protected void onFooterRightClick() {

    }


}
