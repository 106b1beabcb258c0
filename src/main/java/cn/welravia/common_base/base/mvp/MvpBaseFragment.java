/*
 * Base fragment that acts as its own MVP view and forwards every lifecycle step, from attach to
 * detach, to a ScreenHelper. The helper is called before super on the way up and after super on
 * the way down, and the presenter field is filled only through setPresenter.
 */
package cn.welravia.common_base.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_base.util.ObjectHelper;

import app.presenter.ScreenHelper;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;
import app.mvp.PresenterHost;

public abstract class MvpBaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements MvpView, PresenterHost<V,P> {


  private ScreenHelper delegate = new ScreenHelper(this);
  protected P presenter;

  @Override
  public P getSecondaryPresenter() {
    return presenter;
  }

  @Override
  public final void setPresenter(P presenter) {
    this.presenter = presenter;
  }


  @Override public final P getPresenter() {
    // Final here, and like the activity bases it builds a new object on each call via ObjectHelper
    // with index 1 instead of returning the field.
    return (P) ObjectHelper.newInstanceOfTypeArgument(this, 1);
  }


  @Override @CallSuper public void onAttach(Context context) {
    delegate.initialize(context);//先初始化
    super.onAttach(context);
  }

  @Override @CallSuper public void onCreate(@Nullable Bundle savedInstanceState) {
    // savedInstanceState is null on a first creation and is passed to the helper unchanged.
    delegate.restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  @Override @CallSuper
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onCreateView and onDestroyView can repeat while the fragment instance lives, so attachView
    // and detachView pair up per view, not per fragment.
    delegate.attachView();

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override @CallSuper public void onStart() {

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

  @Override @CallSuper public void onStop() {
    super.onStop();
    delegate.onPause();
  }

  @Override @CallSuper
  public void onDestroyView() {
    super.onDestroyView();
    delegate.detachView();

  }

  @Override @CallSuper public void onDestroy() {

    super.onDestroy();
    delegate.onDestroy();
  }


  @Override @CallSuper public void onDetach() {

    super.onDetach();
    delegate.onStop();
  }
  @Override
  @SuppressWarnings("unchecked")
  public V getMvpView() {
    return (V)this;
  }
}
