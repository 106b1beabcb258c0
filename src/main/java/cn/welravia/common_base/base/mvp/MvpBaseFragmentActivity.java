/*
 * Same lifecycle forwarding as the plain activity base, but on top of BaseFragmentActivity: the
 * ScreenController is called before super while starting and after super while stopping, and its
 * onDestroy fires from finish().
 */
package cn.welravia.common_base.base.mvp;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import cn.welravia.common_base.base.BaseFragmentActivity;
import cn.welravia.common_base.util.ObjectHelper;

import app.presenter.ScreenController;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;
import app.mvp.PresenterHost;

public abstract class MvpBaseFragmentActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragmentActivity
    implements MvpView, PresenterHost<V, P> {


  /**
   * Built with this during field initialization, so the controller holds the activity before
   * onCreate has run.
   */
  private ScreenController delegate = new ScreenController(this);

  @Override protected void onCreate(Bundle savedInstanceState) {
    delegate.attachView();
    super.onCreate(savedInstanceState);
  }

  protected P presenter;

  @Override public P getPresenter() {
    // Each call creates a fresh object from type argument index 1 via ObjectHelper; the stored
    // presenter comes from getSecondaryPresenter.
    return (P) ObjectHelper.newInstanceOfTypeArgument(this, 1);
  }

  @Override public final void setPresenter(P presenter) {
    this.presenter = presenter;
  }

  @Override public P getSecondaryPresenter() {
    return presenter;
  }

  @Override @CallSuper protected void onStart() {
    delegate.onCreate();
    super.onStart();
  }

  @Override @CallSuper public void onResume() {
    delegate.onStart();
    super.onResume();
  }

  @Override @CallSuper public void onPause() {
    super.onPause();
    delegate.onResume();
  }

  @Override @CallSuper protected void onStop() {
    super.onStop();
    delegate.onPause();
  }

  @Override @CallSuper protected void onDestroy() {
    super.onDestroy();
    delegate.detachView();
  }

  @Override public void finish() {
    super.finish();
    delegate.onDestroy();
  }

  @Override @SuppressWarnings("unchecked") public V getMvpView() {
    // Unchecked cast that holds only if the subclass implements V.
    return (V) this;
  }
}
