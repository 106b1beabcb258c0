package app.mvp;

/**
 * 持有 Presenter 的界面: getPresenter 新建一个 Presenter，setPresenter 保存它，
 * getSecondaryPresenter 取回保存的那个，getMvpView 是挂到 Presenter 上的界面.
 */
public interface PresenterHost<V extends MvpView, P extends MvpPresenter<V>> {

    P getPresenter();

    void setPresenter(P presenter);

    P getSecondaryPresenter();

    V getMvpView();
}
