/*
 * Contract for a container that swaps its content for loading, empty, failure or network-error
 * views. NORMAL means the content is shown.
 */
package cn.welravia.common_ui.widgets.load;

import android.view.View;

public interface LoadStateHost {


    void showContent();

    void showFailureMessage(String msg);

    void showLoading();

    void showFailure();

    void showEmpty();

    void showNetworkError();

    View getNetworkErrorView();

    View getFailureView();

    View getEmptyView();

    View getLoadingView();

    enum State {
        NORMAL,
        LOADING,
        FAILURE,
        EMPTY,
        NETWORK_ERROR
    }
}
