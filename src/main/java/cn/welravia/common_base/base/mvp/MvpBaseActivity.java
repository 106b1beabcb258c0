/*
 * Base activity that acts as its own MVP view and forwards lifecycle callbacks to a
 * ScreenController, calling it before super while starting up and after super while shutting down.
 * The presenter field is only filled through setPresenter and read back by getSecondaryPresenter.
 */
package cn.welravia.common_base.base.mvp;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.ObjectHelper;

import app.presenter.ScreenController;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;
import app.mvp.PresenterHost;

public abstract class MvpBaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity implements MvpView, PresenterHost<V,P> {


  protected P presenter;
  private ScreenController delegate = new ScreenController(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    delegate.attachView();
    super.onCreate(savedInstanceState);
  }


  @Override
  public P getPresenter() {
    // Does not return the field: each call asks ObjectHelper for a new object from type argument
    // index 1, cast unchecked to P.
    return (P) ObjectHelper.newInstanceOfTypeArgument(this, 1);
  }

  @Override
  public final void setPresenter(P presenter) {
    this.presenter = presenter;
  }

  @Override
  public P getSecondaryPresenter() {
    return presenter;
  }

  @Override @CallSuper protected void onStart() {

    delegate.onCreate();
    super.onStart();
  }

  @Override @CallSuper protected void onResume() {
    delegate.onStart();
    super.onResume();
  }

  @Override @CallSuper protected void onPause() {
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

  /**
   * The controller's onDestroy runs only when finish() is called, not when the system destroys the
   * activity without it.
   */
  @Override public void finish() {
    super.finish();
    delegate.onDestroy();
  }
  @Override
  @SuppressWarnings("unchecked")
  public V getMvpView() {
    return (V)this;
  }
}
