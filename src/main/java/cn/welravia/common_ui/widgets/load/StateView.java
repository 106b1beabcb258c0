/*
 * Base state view, a FrameLayout that inflates a layout into itself and keeps the layout settings
 * and clickable children its builder collected. The host reads isCenterVertical and getMarginTop
 * during layout and hands its click listener to setClickListenerToClickables. Subclasses apply
 * their own builder fields after this constructor has inflated the layout.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import cn.welravia.wisdom.base.tools.DensityUtil;

public class StateView extends FrameLayout {


    private ArrayList<View> clickableViews;
    private int marginTop;
    private boolean centerVertical;


    public StateView(Builder builder) {
        super(builder.context);
        View rootView = null;
        // With layoutRes 0 nothing is inflated and clickable ids are ignored. Inflating with
        // attachToRoot true returns this view itself as rootView.
        if (builder.layoutRes != 0) {
            rootView = LayoutInflater.from(getContext()).inflate(builder.layoutRes, this, true);
        }
        this.centerVertical = builder.centerVertical;
        this.marginTop = builder.marginTop;
        if (rootView != null && builder.clickableIds != null && builder.clickableIds.size() > 0) {
            int size = builder.clickableIds.size();
            clickableViews = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Ids not found in the layout are dropped without error, so clickableViews may
                // hold fewer entries than the id list.
                View view = rootView.findViewById(builder.clickableIds.get(i));
                if (view != null) {
                    clickableViews.add(view);
                }
            }
        }
    }

    public boolean isCenterVertical() {
        return centerVertical;
    }

    public int getMarginTop() {
        return marginTop;
    }


    /**
     * Only views found at construction get the listener. A later call replaces the listener on
     * each of them.
     */
    public void setClickListenerToClickables(OnClickListener clickListener) {
        if (clickableViews != null && clickableViews.size() > 0) {
            for (int i = 0; i < clickableViews.size(); i++) {
                clickableViews.get(i).setOnClickListener(clickListener);
            }
        }
    }


    public static class Builder {

        private Context context;
        private int layoutRes;
        private ArrayList<Integer> clickableIds;
        private int marginTop;
        /**
         * Unless set, the margin is 0 and vertical centring is off.
         */
        private boolean centerVertical;


        public Builder(Context context, @LayoutRes int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public Builder setMarginTop(int margin) {
            this.marginTop = margin;
            return this;
        }

        public Builder setMarginTopRes(@DimenRes int marginRes) {
            // Stores the pixel size that DensityUtil returns for the dimension resource. Whichever
            // margin setter runs last wins.
            this.marginTop = DensityUtil.getDimensionPixelSize(context, marginRes);
            return this;
        }

        public Builder setCenterVertical(boolean centerVertical) {
            this.centerVertical = centerVertical;
            return this;
        }

        public Builder addClickableId(int viewId) {
            // Id 0 is skipped. Duplicate ids are kept and resolve to the same view twice.
            if (viewId != 0) {
                if (this.clickableIds == null) {
                    this.clickableIds = new ArrayList<>();
                }
                this.clickableIds.add(viewId);
            }
            return this;
        }

        public StateView build() {
            return new StateView(this);
        }
    }
}
