package app.mvp;

/**
 * MVP 中的 Presenter: 界面创建时挂上，销毁时取下.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
