/*
 * Builds the default state views with one of two layouts: centred vertically with no top margin,
 * or placed at a given top margin with centring off. Failure and network-error views register
 * reloadView as clickable, so the host can route its clicks to ReloadListener. Loading and empty
 * views register nothing.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;

import cn.welravia.common_ui.R;

public class StateViewFactory {

    //----------------loading view----------------------

    public static LoadingStateView createLoadingView(Context context) {
        return createLoadingView(context, true, 0);
    }

    /**
     * For example, createLoadingView(ctx, 48) gives centerVertical false and marginTop 48. The
     * host then clears CENTER_VERTICAL from the view's gravity and sets its topMargin to 48
     * pixels.
     */
    public static LoadingStateView createLoadingView(Context context, int topMargin) {
        return createLoadingView(context, false, topMargin);
    }

    public static LoadingStateView createLoadingView(Context context, boolean centerVertical, int topMargin) {
        LoadingStateView.Builder builder = LoadingStateView.Builder.create(context);
        builder.setMarginTop(topMargin);
        builder.setCenterVertical(centerVertical);
        return builder.buildView();
    }

    //----------------empty view----------------------
    public static EmptyStateView createEmptyView(Context context) {
        return createEmptyView(context, true, 0);
    }

    /**
     * The empty view has no topMargin-only overload. Passing false here gives the same layout.
     */
    public static EmptyStateView createEmptyView(Context context, boolean centerVertical, int topMargin) {
        EmptyStateView.Builder builder = EmptyStateView.Builder.create(context);
        builder.setMarginTop(topMargin);
        builder.setCenterVertical(centerVertical);
        return builder.buildView();
    }

    //----------------failure view----------------------
    public static FailureStateView createFailureView(Context context) {
        return createFailureView(context, true, 0);
    }

    public static FailureStateView createFailureView(Context context, int topMargin) {
        return createFailureView(context, false, topMargin);
    }

    public static FailureStateView createFailureView(Context context, boolean centerVertical, int topMargin) {
        FailureStateView.Builder builder = FailureStateView.Builder.create(context);
        // The id must be added before buildView, because StateView looks up clickable ids only in
        // its constructor.
        builder.addClickableId(R.id.reloadView);
        builder.setMarginTop(topMargin);
        builder.setCenterVertical(centerVertical);
        return builder.buildView();
    }


    //----------------network error view----------------------
    public static NetworkErrorStateView createNetworkErrorView(Context context) {
        return createNetworkErrorView(context, true, 0);
    }

    public static NetworkErrorStateView createNetworkErrorView(Context context, int topMargin) {
        return createNetworkErrorView(context, false, topMargin);
    }

    public static NetworkErrorStateView createNetworkErrorView(Context context, boolean centerVertical, int topMargin) {
        NetworkErrorStateView.Builder builder = NetworkErrorStateView.Builder.create(context);
        builder.addClickableId(R.id.reloadView);
        builder.setMarginTop(topMargin);
        builder.setCenterVertical(centerVertical);
        return builder.buildView();
    }

}
