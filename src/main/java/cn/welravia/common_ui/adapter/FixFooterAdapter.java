/*
 * Extends the list adapter with one footer row that is always last. The item count is the list
 * size plus one, and the last position gets one of two footer view types, chosen by a shown flag.
 * Subclasses supply item view types through getBaseItemViewType and item holders through
 * createItemViewHolder. View type selection and holder creation stay fixed here.
 */
package cn.welravia.common_ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.welravia.common_ui.R;

public abstract class FixFooterAdapter<T> extends SimpleAdapter {
    /**
     * The footer types work out to 1000000 and 1000001. Subclass item types must stay clear of
     * these, or their rows get footer holders.
     */
    public static final int footerBaseType = 999999;
    static final int loadFixViewType = footerBaseType + 1;
    static final int loadFixEmptyViewType = footerBaseType + 2;

    private boolean footerShown = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void setFooterShown(boolean isShown) {
        if (footerShown != isShown) {
            footerShown = isShown;
            notifyDataSetChanged();
        }
    }

    /**
     * Changes the flag without notifying, so the footer keeps its old look until something else
     * triggers a rebind.
     */
    public void setFooterShownSilently(boolean isShown) {
        if (footerShown != isShown) {
            footerShown = isShown;
        }
    }

    public void setFooterShownFlag(boolean isShown) {
        footerShown = isShown;
    }

    public boolean getFooterShown() {
        return footerShown;
    }

    @Override
    public void clear() {
        // The flag is reset first so that the notify inside super.clear redraws the footer with
        // the flag off.
        footerShown = false;
        super.clear();
    }

    @Override
    public int getItemCount() {
        // Example: three items give a count of four, with position 3 as the footer. An empty list
        // still gives one row, the footer. The footer binds with a null item because getItem
        // returns null past the list.
        return super.getItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            // A true flag picks the empty-style layout, and false picks the load-more layout.
            return footerShown ? loadFixEmptyViewType : loadFixViewType;
        } else {
            return getBaseItemViewType(position);
        }
    }

    public final SimpleViewHolder buildViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == loadFixViewType) {
            return new LoadFixViewHolder(parent);
        } else if (viewType == loadFixEmptyViewType) {
            return new LoadFixEmptyViewHolder(parent);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public int getBaseItemViewType(int position) {
        return 0;
    }

    public abstract SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public static class LoadFixViewHolder extends SimpleViewHolder {
        public LoadFixViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.v0_view_item_load_more_fix, parent, false));
        }

        @Override
        public void onBindItem(int position, Object item) {
        }
    }

    public static class LoadFixEmptyViewHolder extends SimpleViewHolder {
        public LoadFixEmptyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.v0_view_item_load_more_empty, parent, false));
        }

        @Override
        public void onBindItem(int position, Object item) {
        }
    }
}
