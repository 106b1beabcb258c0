/*
 * Loading view that only inflates its layout. Its builder adds no fields, so the base builder's
 * margin and centring are its only settings.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;

import cn.welravia.common_ui.R;

class LoadingStateView extends StateView {

    /**
     * The factory registers no clickables here, so clicks on it never reach the host's listeners.
     */
    public LoadingStateView(Builder builder) {
        super(builder);
    }


    public static class Builder extends StateView.Builder {


        @Override
        public StateView build() {
            return buildView();
        }

        public Builder(Context context) {
            super(context, R.layout.v0_view_load_state_start);
        }


        public static Builder create(Context context) {
            return new Builder(context);
        }


        public LoadingStateView buildView() {
            return new LoadingStateView(this);
        }
    }


}
