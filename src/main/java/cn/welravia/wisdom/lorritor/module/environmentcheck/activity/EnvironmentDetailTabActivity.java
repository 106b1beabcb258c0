/*
 * Shows the details of one environmental check as three tabs and offers edit and recheck actions
 * from the title bar. initTabs registers the tab activities and gives each tab its own click
 * listener. It then copies the check's identifiers from the launching intent into fields and into
 * the public queryParams map, and builds the action popup from the check result. initData then
 * opens the first tab. Child tab activities read queryParams through getParent(), so the map must
 * be filled before they request data; both popup actions start another screen and finish this one.
 */
package cn.welravia.wisdom.lorritor.module.environmentcheck.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import tab.TabClickListener;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 环保检查详情的TabActiivty
 */
public class EnvironmentDetailTabActivity extends BaseTabActivity {

	private String cbiId;
    private String checkId;
    private String gridId;
    private String corplaceName;
    private String checkResult;
    /**
     * Hosted tab activities read this map through getParent(). A key is present only when its
     * extra was present, so a missing extra gives a null lookup there.
     */
    public Map <String,String > queryParams = new HashMap<String, String>();
    /**
     * Created by showOperationMenu at the end of initTabs, so it exists before the title button
     * can be clicked.
     */
    private MenuPopup menuDialog;		//修改、复查按钮弹窗

    @Override
	public void initTabs() {
		tabs.put(SubCheckInfoActivity.class, R.drawable.b_tab);
		tabs.put(SubCheckRecordActivity.class, R.drawable.b_tab);
        tabs.put(SubObjectInfoActivity.class, R.drawable.b_tab);

        //标签加载完后，设置TitleBar信息
        DetailTabItemListener tabClickListeners[] = new DetailTabItemListener[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
        	tabClickListeners[i] = new DetailTabItemListener();
        }
        setTabListeners(tabClickListeners);

        BaseTitleView title = (BaseTitleView) findViewById(R.id.title);
        title.setTitletText("环保检查详情");
        title.setRightButtonImage(R.drawable.head_edit_btn);
        title.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.showAtCenter(getWindow().getDecorView().getRootView());
            }
        });

        // Each extra is copied only when it is non-null, so an absent extra leaves both the field
        // and its map key unset.
        if (this.getIntent().getStringExtra("cbiId") != null) {
            cbiId = this.getIntent().getStringExtra("cbiId");
            queryParams.put("cbiId",cbiId);
        }

        if (this.getIntent().getStringExtra("gridId") != null) {
            gridId = this.getIntent().getStringExtra("gridId");
            queryParams.put("gridId",gridId);
        }

        if (this.getIntent().getStringExtra("checkId") != null) {
            checkId = this.getIntent().getStringExtra("checkId");
            queryParams.put("checkId",checkId);
        }

        if (this.getIntent().getStringExtra("corplaceName") != null) {
            corplaceName = this.getIntent().getStringExtra("corplaceName");
            queryParams.put("corplaceName",corplaceName);
        }

        if (this.getIntent().getStringExtra("checkResult") != null) {
            checkResult = this.getIntent().getStringExtra("checkResult");
            queryParams.put("checkResult",checkResult);
        }
        // Called after the extras are read so that checkResult holds the intent's value. The popup
        // handlers read the other fields only when clicked.
        showOperationMenu(checkResult);
    }

	@Override
	public void initData() {
		selectTab(0);
	}

	@Override
	public void onTabSelected(int index) {
		// Slides the newly shown tab content in from the left.
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeInAnimation(activity, true));
	}

	@Override
	public int getLayoutId() {
		return R.layout.health_check_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) findViewById(R.id.menu_bg);
	}

	/** 标签点击事件 */
	public class DetailTabItemListener extends TabClickListener {
		@Override
		public void onClick(View v) {
		    selectTab(getTabIndex());

		}
	}

	@Override
	public void onTabSelecting(int index) {

	}

    /**
     * The edit item is always added. The recheck item is added only for a non-null result that is
     * neither "001" nor "006": for example, "002" gives both items, while "001" or null gives only
     * the edit item.
     */
    private void showOperationMenu(String checkResult){
        menuDialog = new MenuPopup(activity);
        //添加编辑按钮
        menuDialog.addItem("修改", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EnvironmentEditTabActivity.class);
                intent.putExtra("checkId", checkId);
                // siteType "1" is the same value the list screen sends when it queries records.
                intent.putExtra("siteType", "1");
                intent.putExtra("cbiId", cbiId);
                intent.putExtra("gridId",gridId);
                intent.putExtra("corplaceName",corplaceName);
                startActivity(intent);
                menuDialog.dismiss();
                // Because this screen finishes here, leaving the edit screen does not return to
                // this detail view.
                EnvironmentDetailTabActivity.this.finish();
            }
        });

        if (checkResult != null && (!"001".equals(checkResult) && !"006".equals(checkResult))) {
            //添加复查按钮
            menuDialog.addItem("复查", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, EnvironmentAddTabActivity.class);
                    intent.putExtra("operate","check");
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("siteType", "1");
                    intent.putExtra("cbiId", cbiId);
                    intent.putExtra("gridId",gridId);
                    intent.putExtra("corplaceName",corplaceName);
                    startActivity(intent);
                    menuDialog.dismiss();
                    EnvironmentDetailTabActivity.this.finish();
                }
            });
        }
    }
}
