/*
 * Failure view whose builder can replace the icon, the message and the reload button text of its
 * inflated layout. The factory registers the reloadView in this layout as clickable, which is how
 * the host routes its clicks to ReloadListener.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class FailureStateView extends StateView {


    public FailureStateView(Builder builder) {
        super(builder);
        applyBuilder(builder);
    }

    /**
     * Called after the base constructor has inflated the layout. A zero icon, or a null or empty
     * text, leaves the layout's own value. A set icon is drawn above tvFailure.
     */
    private void applyBuilder(Builder builder) {
        TextView tvFailure = (TextView) findViewById(R.id.tvFailure);
        if (builder.iconRes != 0) {
            tvFailure.setCompoundDrawablesWithIntrinsicBounds(0, builder.iconRes, 0, 0);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            tvFailure.setText(builder.message);
        }
        // reloadView is cast to TextView, so the layout must declare it as a TextView or a
        // subclass of it.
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
            super(context, R.layout.v0_view_load_state_end_failure);
        }

        public StateView.Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }


        public StateView.Builder setMessageRes(@StringRes int messageRes) {
            this.message = getResources().getString(messageRes);
            return this;
        }

        public StateView.Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }


        /**
         * Both resource setters resolve the string when called, using the context passed to the
         * builder.
         */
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


        public FailureStateView buildView() {
            return new FailureStateView(this);
        }

    }
}
