package app.presenter;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;
import app.mvp.PresenterHost;

/**
 * 界面（Activity）与其 Presenter 的联结：attachView 时向宿主取得 Presenter 并交给宿主保存，
 * 再把界面挂到 Presenter 上；detachView 时把界面从 Presenter 上取下。
 * 其余生命周期回调只是转到这里，Presenter 不需要在那些时刻做事。
 */
public class ScreenController<V extends MvpView, P extends MvpPresenter<V>> {

    private final PresenterHost<V, P> host;

    public ScreenController(PresenterHost<V, P> host) {
        this.host = host;
    }

    public void attachView() {
        P presenter = host.getSecondaryPresenter();
        if (presenter == null) {
            presenter = host.getPresenter();
            host.setPresenter(presenter);
        }
        if (presenter != null) {
            presenter.attachView(host.getMvpView());
        }
    }

    public void detachView() {
        P presenter = host.getSecondaryPresenter();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
