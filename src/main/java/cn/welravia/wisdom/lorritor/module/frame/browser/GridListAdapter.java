/*
 * List adapter for grid records that also tracks paging. Each bound batch is appended silently to
 * the inherited item list, and the page count, more-data flag and footer are derived from the
 * total held. The loading flag is only stored and read here; callers set it. Each row shows only
 * the grid's name.
 */
package cn.welravia.wisdom.lorritor.module.frame.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.common_ui.adapter.FixFooterAdapter;
import cn.welravia.common_ui.adapter.SimpleViewHolder;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.data.Grid;

import java.util.List;

public class GridListAdapter extends FixFooterAdapter {

    private Context context;
    private int currentPage = 1;
    private int pageCount = 1;
    private boolean hasMore = false;
    private boolean loading = false;
    /**
     * Public so callers can change it; updatePageByPosition and bindGrids both divide by it, so it
     * must not be zero.
     */
    public int pageSize = 20;

    @Override
    public SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.selector_dialog_item, parent, false);
        return new GridViewHolder(view);
    }

    public void updatePageByPosition(int position) {
        // Pages are 1-based: with pageSize 20, position 45 gives 45 / 20 + 1 = 3, and positions 0
        // to 19 give page 1.
        this.currentPage = position / this.pageSize + 1;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * A null list changes nothing. With 40 items held, pageCount becomes 40 / 20 + 1 = 3. hasMore
     * and the footer turn on once the held total reaches cnt; this method never turns them off.
     */
    public void bindGrids(List<Grid> grids, int cnt) {
        if (grids != null) {
            this.addItemsSilently(grids);
            this.pageCount = getItems().size() / pageSize + 1;
            if (getItems().size() >= cnt) {
                this.hasMore = true;
                this.setFooterShownSilently(true);
            }
        }
    }

    class GridViewHolder extends SimpleViewHolder<Grid> {

        public GridViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindItem(int position, Grid grid) {
            ((TextView) itemView.findViewById(R.id.name)).setText(grid.gridName);
        }

    }


}
