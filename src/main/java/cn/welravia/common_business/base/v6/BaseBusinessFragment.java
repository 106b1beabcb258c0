/*
 * Generic fragment base that adds nothing to MvpBaseFragment beyond fixing its view and presenter
 * type bounds.
 */
package cn.welravia.common_business.base.v6;

import cn.welravia.common_base.base.mvp.MvpBaseFragment;

import app.mvp.MvpPresenter;
import app.mvp.MvpView;

public abstract class BaseBusinessFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpBaseFragment<V, P> {
}
