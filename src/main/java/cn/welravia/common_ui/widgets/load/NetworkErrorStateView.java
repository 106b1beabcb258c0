/*
 * Network-error view built like the failure view but from its own layout, with tvNetworkError as
 * the message text. A reloadView in it, once registered as clickable, sends clicks to the host's
 * ReloadListener.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class NetworkErrorStateView extends StateView {

    public NetworkErrorStateView(Builder builder) {
        super(builder);
        applyBuilder(builder);
    }

    /**
     * Inflation has already happened in the base constructor. An icon of 0 keeps the layout's
     * drawable and places nothing on top. A null or empty message or reload text leaves the
     * layout's text unchanged.
     */
    private void applyBuilder(Builder builder) {
        TextView tvNetworkError = (TextView) findViewById(R.id.tvNetworkError);
        if (builder.iconRes != 0) {
            tvNetworkError.setCompoundDrawablesWithIntrinsicBounds(0, builder.iconRes, 0, 0);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            tvNetworkError.setText(builder.message);
        }
        // The cast requires reloadView in this layout to be a TextView or a subclass of it.
        if (!TextUtils.isEmpty(builder.reloadText)) {
            ((TextView) findViewById(R.id.reloadView)).setText(builder.reloadText);
        }
    }


    public static class Builder extends StateView.Builder {

        private int iconRes;
        private CharSequence message;
        private CharSequence reloadText;

        @Override
        public StateView build() {
            return buildView();
        }

        public Builder(Context context) {
            super(context, R.layout.v0_view_load_state_end_network_error);
        }

        public StateView.Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public StateView.Builder setMessageRes(@StringRes int messageRes) {
            // Message and reload text resources are looked up at once through the builder
            // context's resources. The last setter called for a field wins.
            this.message = getResources().getString(messageRes);
            return this;
        }

        public StateView.Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public StateView.Builder setReloadTextRes(@StringRes int reloadRes) {
            this.reloadText = getResources().getString(reloadRes);
            return this;
        }

        public StateView.Builder setReloadText(CharSequence reloadText) {
            this.reloadText = reloadText;
            return this;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }


        public NetworkErrorStateView buildView() {
            return new NetworkErrorStateView(this);
        }

    }

}
