package app.presenter;

import android.content.Context;
import android.os.Bundle;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;
import app.mvp.PresenterHost;

/**
 * Fragment 与其 Presenter 的联结，同 ScreenController，另记下所附的 Context 与恢复时的状态。
 */
public class ScreenHelper<V extends MvpView, P extends MvpPresenter<V>> extends ScreenController<V, P> {

    private Context context;
    private Bundle savedState;

    public ScreenHelper(PresenterHost<V, P> host) {
        super(host);
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void restoreState(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void onStop() {
    }
}
