/*
 * After the base binding, gives the row at the stored index a highlight background and every other
 * row the normal one.
 */
package app.adapter4;

import android.content.Context;
import android.view.View;

import app.dispute.adapter.MapListAdapter;

import cn.welravia.wisdom.lorritor.R;

import java.util.List;
import java.util.Map;

public class HighlightAdapter extends MapListAdapter {

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public HighlightAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
        super(context, data, resource);
    }

    @Override
    public void bindItem(int position, View view) {
        super.bindItem(position, view);
        if (position == selectedPosition) {
            //高亮选中项
            view.setBackgroundResource(R.drawable.event_category_h);
        } else {
            //取消高亮
            view.setBackgroundResource(R.drawable.list_item_bg_a);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows already bound keep their background until bindItem runs for them
     * again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
