/*
 * Shows the units of one building in a list with a side index bar and keeps the two in step. The
 * adapter loads the building and reports its index labels through onLettersReady, which stores
 * them in the list held statically by IntLetterView. Touching the bar calls onLetterChanged, which
 * scrolls the list, and scrolling the list calls onScroll, which moves the bar's highlight. The
 * buildingId and buildingName extras come from the building list screen.
 */
package cn.welravia.wisdom.lorritor.module.housecheck.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.dialog.view.IntLetterView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.view.CustomToast;

import houseadapter.HouseCheckAdapter;

import java.util.List;

/**
 * @description 入户排查->楼栋单元详情
 */


public class HouseDetailListActivity extends BaseActivity implements IntLetterView.IntLetterChangeListener, HouseCheckAdapter.LetterCallback {
    private BaseTitleView titleBar;
    private ListView listView;
    private IntLetterView letterView;
    private CustomToast toast;
    private HouseCheckAdapter adapter;
    private String buildingId;
    private String buildingName;


    @Override
    protected void initComponents() {
        titleBar = (BaseTitleView) findViewById(R.id.title_bar);
        titleBar.setRightButtonVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.house_listView);
        adapter = new HouseCheckAdapter(this);
        listView.setAdapter(adapter);

        letterView = (IntLetterView) findViewById(R.id.letterView);

        // Both listeners point back at this activity: the adapter reports index labels and the bar
        // reports selections.
        adapter.setListener(this);
        letterView.setOnLetterChangeListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.house_check_list_main;
    }

    @Override
    protected void initData() {
        buildingId = this.getIntent().getStringExtra("buildingId");
        buildingName = this.getIntent().getStringExtra("buildingName");
        // The title shows the building name passed by the caller.
        titleBar.setTitletText(buildingName);

    }

    @Override
    public void onLetterChanged(int selectedIndex) {
        // 如果还没拿到字母列表，就不处理
        if (IntLetterView.getLetters().size() > 0) {
            letterView.setSelectedIndex(selectedIndex);

            // The toast shows the label found at IntLetterView's current selected index.
            toast = CustomToast.makeText(context,
                    (CharSequence) IntLetterView.getLetters().get(IntLetterView.getCurrentSelectedIndex()),
                    200);
            toast.show();
        }

        letterView.invalidate();
        System.out.println("selectedIndex:  " + selectedIndex + "    listview :   " + listView.getFirstVisiblePosition() + "  letterview :" + IntLetterView.getCurrentSelectedIndex());

        // The list is scrolled only when it can still move. With 10 rows all visible (first 0,
        // last 9), selecting 3 takes the first branch and calls setSelection(3), while selecting 9
        // falls to the second branch and only highlights the bar. When the list's end is not
        // visible, the last branch scrolls to row selectedIndex.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1 && listView.getLastVisiblePosition() != selectedIndex) {
            letterView.setSelectedIndex(selectedIndex);
            listView.setSelection(selectedIndex);

        } else if (listView.getFirstVisiblePosition() == 0 && listView.getLastVisiblePosition() == listView.getCount() - 1) {

            letterView.setSelectedIndex(selectedIndex);
        } else {
            listView.setSelection(selectedIndex);
        }
    }

    @Override
    public void onLettersReady(List<String> letters) {
        IntLetterView.getLetters().clear();
        // The old labels are cleared first so the static list holds only this building's labels.
        IntLetterView.setLetters(letters);
        letterView.invalidate();

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Moves the bar's highlight to the first visible row on each scroll, except when the
            // shared label list holds exactly three entries.
            if (IntLetterView.getLetters().size() != 3) {
                letterView.setSelectedIndex(firstVisibleItem);
            }

            letterView.invalidate();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Clears and reloads on every resume, so each return to this screen reloads the building;
        // buildingId must already have been read by initData.
        adapter.clear();
        adapter.loadBuilding(buildingId);
    }
}
