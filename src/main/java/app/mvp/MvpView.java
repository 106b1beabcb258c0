package app.mvp;

/**
 * MVP 中的界面（由 Activity、Fragment 实现）.
 */
public interface MvpView {
}
