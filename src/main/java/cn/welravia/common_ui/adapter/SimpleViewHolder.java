/*
 * Base row holder that stores the bound item and caches child views by id. Clicks and long clicks
 * on the whole row go to the adapter's handlers along with that item. bind must run before a click
 * can report the right item.
 */
package cn.welravia.common_ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class SimpleViewHolder<T> extends RecyclerView.ViewHolder {

    protected T item;

    private ViewItemAction itemClickListener;

    private ViewItemHandler itemLongClickListener;

    /**
     * Cache for getView. A missing id stores null, so the lookup for it repeats each time.
     */
    private SparseArray<View> views = new SparseArray<View>();

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    void bind(T item, ViewItemAction itemClick, ViewItemHandler itemLongClick) {
        this.item = item;
        this.itemClickListener = itemClick;
        this.itemLongClickListener = itemLongClick;
        // A null handler leaves any listener from an earlier bind on the view. That listener then
        // finds its field null and does nothing.
        if (itemClick != null) {
            itemView.setOnClickListener(clickListener);
        }
        if (itemLongClick != null) {
            itemView.setOnLongClickListener(longClickListener);
        }
    }

    public <VT extends View> VT getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the caller's expected type must match the view, or a ClassCastException
        // is raised where the result is used.
        return (VT) view;
    }

    public abstract void onBindItem(int position, T item);

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemAction(v, item);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemAction(v, item);
            }
            // Returns true to consume the long press, so no ordinary click follows it.
            return true;
        }
    };
}
