/*
 * Empty-state view inflated from its own layout, with an optional icon and message applied
 * afterwards to its tvEmpty text view.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.TextView;

import cn.welravia.common_ui.R;

class EmptyStateView extends StateView {


    public EmptyStateView(Builder builder) {
        super(builder);
        applyBuilder(builder);
    }

    /**
     * Runs after the base constructor has inflated the layout, so tvEmpty is found. An icon of 0
     * keeps the layout's drawable, and a set icon is drawn above the text. A null or empty message
     * keeps the layout's text.
     */
    private void applyBuilder(Builder builder) {
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        if (builder.iconRes != 0) {
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, builder.iconRes, 0, 0);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            tvEmpty.setText(builder.message);
        }
    }


    public static class Builder extends StateView.Builder {

        private int iconRes;
        private CharSequence message;

        @Override
        public StateView build() {
            return buildView();
        }

        /**
         * Private, so create is the only way to obtain this builder.
         */
        private Builder(Context context) {
            super(context, R.layout.v0_view_load_state_end_empty);
        }

        public StateView.Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public StateView.Builder setMessageRes(@StringRes int messageRes) {
            // Resolves the string immediately through the resources of the builder's context.
            this.message = getResources().getString(messageRes);
            return this;
        }

        public StateView.Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }


        public EmptyStateView buildView() {
            return new EmptyStateView(this);
        }
    }
}
