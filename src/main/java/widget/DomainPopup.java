/*
 * A dropdown popup that offers an organization-domain chooser and a grid-domain chooser as two
 * pages of a TabHost, and reports what the user picks. The popup is three quarters of the screen
 * wide, and its left edge is shifted so it centers under an anchor at the screen's left edge. The
 * constructor's selectTab decides between two modes: SELECT_ORG or SELECT_GRID shows a single
 * fixed page, and any other value shows both pages, switched by radio buttons. The two setters
 * attach inner adapters to the chooser views. These adapters read code and name fields from each
 * JSONObject result and forward them to the registered listener. setupLayout must run before
 * setupTabs because the TabHost is looked up in the inflated content view.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.welravia.wisdom.base.widget.PostView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.OrgDoMainChooser;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainPopup extends PopupWindow {

    public static final String SELECT_ORG = "SelectOrg";
    public static final String SELECT_GRID = "SelectGrid";
    public static final String SELECT_ORG_AND_GRID = "SelectOrgAndGrid";
    /** 网格域 **/
    private GridSelectListener gridListener;
    /** 组织域 **/
    private OrgSelectListener orgListener;
    ListView listView;
    private Context context;
    private int xOffset;
    private int tabWidth;
    private TabHost tabHost;

    public DomainPopup(Context context, String selectTab) {
        super(context);
        this.context = context;
        setupLayout();
        setupTabs(selectTab);
    }

    private void setupLayout() {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Integer math: for a 1080 px wide screen, tabWidth is 810 and xOffset is (1080 - 810) / 2
        // = 135.
        tabWidth = widthPixels * 3 / 4;
        xOffset = (widthPixels - tabWidth) / 2;

        View v = LayoutInflater.from(context).inflate(R.layout.common_info_domain_pop, null);
        this.setContentView(v);

        // 设置弹出窗体的宽
        this.setWidth(tabWidth);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a non-null background, lets outside touches and
        // the back key dismiss the popup on older platform versions.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void setupTabs(String selectTab) {
        // A TabHost found by id outside a TabActivity needs setup() before addTab, or adding tabs
        // fails.
        tabHost = (TabHost) getContentView().findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Keeps the tab area as wide as the popup window itself.
        tabHost.getLayoutParams().width = tabWidth;

        final RadioButton radio_0 = (RadioButton) tabHost.findViewById(R.id.radio0);
        final RadioButton radio_1 = (RadioButton) tabHost.findViewById(R.id.radio1);
        // Single-domain mode: the second radio button is blanked and made unclickable, so the user
        // cannot switch pages.
        if (SELECT_ORG.equals(selectTab) || SELECT_GRID.equals(selectTab)) {
            radio_1.setText("");
            radio_1.setClickable(false);
            if (SELECT_ORG.equals(selectTab)) {
                radio_0.setText("组织域");
                // The first tab added is index 0 and is shown by default, so the requested
                // domain's content goes first. Tags and indicators are empty because the radio
                // buttons serve as the tab switch.
                tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));// 组织域
                tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));// 网格域
            } else {
                radio_0.setText("网格域");
                tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));// 网格域
                tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));// 组织域
            }
        } else {
            // Any other selectTab, including null or SELECT_ORG_AND_GRID, keeps both pages: tab 0
            // is organization and tab 1 is grid.
            tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1));// 组织域
            tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2));// 网格域

            RadioGroup myRadioGroup = (RadioGroup) tabHost.findViewById(R.id.radioGroup1);
            myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // radio0 maps to tab 0 (organization) and radio1 maps to tab 1 (grid).
                    if (group.getCheckedRadioButtonId() == R.id.radio0) {
                        tabHost.setCurrentTab(0);
                    } else if (group.getCheckedRadioButtonId() == R.id.radio1) {
                        tabHost.setCurrentTab(1);
                    }
                }
            });

            // The explicit setCurrentTab(1) shows the grid page even when radio1 is already
            // checked in the layout and no change event fires.
            radio_1.setChecked(true);
            tabHost.setCurrentTab(1);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The offset is measured from the anchor's left edge. For an anchor at x = 0, the 135 px
        // offset on a 1080 px screen centers the 810 px popup.
        showAsDropDown(anchor, xOffset, 0);
    }

    public void toggle(View view) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            showAsDropDown(view);
        }
    }

    public void setOrgListener(OrgSelectListener orgListener) {
        this.orgListener = orgListener;
        // The organization chooser must exist in the inflated layout under R.id.org_domain. A null
        // listener leaves the chooser's current listener as it was.
        OrgDoMainChooser orgChooser = (OrgDoMainChooser) tabHost.findViewById(R.id.org_domain);
        if (orgListener != null) {
            orgChooser.setListener(new OrgResultListener());
        }
    }

    public void setGridListener(GridSelectListener gridListener) {
        this.gridListener = gridListener;
        // The grid chooser must exist in the inflated layout under R.id.net_grid. The adapter is
        // attached only for a non-null listener.
        NetGridChooser netChooser = (NetGridChooser) tabHost.findViewById(R.id.net_grid);
        if (gridListener != null) {
            netChooser.setListener(new GridResultListener());
        }
    }

    public class OrgResultListener implements PostView.ItemClickListener {

        @Override
        public void onResult(Object object) {
            // Results that are not JSONObject are ignored. If orgCode or orgName is missing, the
            // JSONException is printed and the listener is not called.
            if (object instanceof JSONObject) {
                JSONObject json = (JSONObject) object;
                try {
                    if (orgListener != null) {
                        orgListener.onOrgSelected(json.getString("orgCode"), json.getString("orgName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    
    public class GridResultListener implements PostView.ItemClickListener {

        @Override
        public void onResult(Object object) {
            // Reads gridId and gridName; if either key is missing, the exception is printed and
            // nothing is forwarded.
            if (object instanceof JSONObject) {
                JSONObject json = (JSONObject) object;
                try {
                    gridListener.onGridSelected(json.getString("gridId"), json.getString("gridName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public interface OrgSelectListener {
        public void onOrgSelected(String orgCode, String orgName);
    }

    public interface GridSelectListener {
        public void onGridSelected(String gridId, String gridName);
    }
}
