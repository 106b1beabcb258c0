/*
 * Shows one employee's fields: it takes the map the department worker list passed under
 * "workerDetails" and lets FormViewHelper fill the views inside contentLayout.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.HashMap;
import java.util.Map;

public class CorpNewDepartmentWorkersDetailsActivity extends BaseActivity {

    BaseTitleView titleView;
    LinearLayout contentLayout;
    Map<String, Object> workerDetails = new HashMap<>();

    @Override
    protected void initData() {

        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("员工详情");
        titleView.setRightButtonVisibility(View.GONE);
        // The right button is hidden, and its listener does nothing.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cast needs a HashMap or a subclass such as LinkedHashMap; without the extra,
        // workerDetails becomes null.
        workerDetails = (HashMap<String, Object>) getIntent().getSerializableExtra("workerDetails");

        this.contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);

        // Must come after both the extra read and the contentLayout lookup, since it uses each of
        // them.
        FormViewHelper.setValuesFromObjectMap(contentLayout, workerDetails);
    }


    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds titleView and contentLayout, which initData looks up by
        // id.
        return R.layout.activity_corpnew_department_worker_details;
    }

    @Override
    protected void onPostInit() {

    }
}
