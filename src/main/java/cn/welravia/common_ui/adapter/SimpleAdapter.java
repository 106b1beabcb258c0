/*
 * Keeps a list of items for a RecyclerView and tells the view to redraw after each change. Binding
 * passes the item at each position, plus the click and long-click handlers, to a SimpleViewHolder.
 * addItemsSilently changes the list without notifying, and getItems and setItems share the list
 * itself. Changes made through these three need a later notify call.
 */
package cn.welravia.common_ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class SimpleAdapter<T> extends RecyclerView.Adapter {
    private ArrayList<T> items = new ArrayList<>();
    private ViewItemAction itemClickListener;
    private ViewItemHandler itemLongClickListener;

    public SimpleAdapter() {
        super();
        // With stable ids on, getItemId must give each position in the list its own id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so no two rows in the list share an id. Any position outside
        // the list gets -1.
        return position >= 0 && items.size() > position ? position : -1L;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends T> item) {
        if (item != null) {
            items.addAll(item);
            notifyDataSetChanged();
        }
    }

    /**
     * The caller must notify afterwards. Until then, the view still works from the old count.
     */
    public void addItemsSilently(Collection<? extends T> item) {
        if (item != null) {
            items.addAll(item);
        }
    }

    public void addItems(T... item) {
        addItems(Arrays.asList(item));
    }

    /**
     * A null collection empties the list, and the view is notified either way.
     */
    public void replaceItems(Collection<? extends T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that is equal by equals. Nothing is notified when no element
     * matches.
     */
    public boolean removeItem(T item) {
        boolean result = items.remove(item);
        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list. addItem with a position
     * does the same.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Returns null outside the list instead of throwing, so subclasses can bind extra rows
        // past the items.
        return position >= 0 && items.size() > position ? items.get(position) : null;
    }

    public T getLastItem() {
        T item = null;
        if (items.size() > 0) {
            item = items.get(items.size() - 1);
        }
        return item;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public int getItemSize() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((SimpleViewHolder) holder, position);
    }

    /**
     * bind runs before onBindItem so the holder's item and listeners are already set when the
     * subclass fills the views.
     */
    public final void bindItemViewHolder(SimpleViewHolder holder, int position) {
        T item = getItem(position);
        holder.bind(item, itemClickListener, itemLongClickListener);
        holder.onBindItem(position, item);
    }

    public void setOnItemClickListener(ViewItemAction<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ViewItemHandler<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

}
