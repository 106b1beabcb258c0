/*
 * Hosts a screen's content as its first child and can hide it behind a state view for loading,
 * empty, failure or network error. Every show call goes through setViewVisibility. That method
 * asks the optional StateViewProvider for a view and falls back to the StateViewFactory defaults.
 * It then attaches the shared click listener to the view's clickables and adds the view as the
 * second child. Before each measure, the second child's own centring and top-margin settings are
 * copied onto its layout params. Clicks on a reload view reach ReloadListener with currentState,
 * and other clickables reach ExtraClickListener.
 */
package cn.welravia.common_ui.widgets.load;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welravia.common_ui.R;
import ui.ClickUtil;

public class ContainLoadStateFrameLayout extends FrameLayout implements LoadStateHost {

    private StateViewProvider stateViewProvider;
    private ReloadListener reloadListener;
    private ExtraClickListener extraClickListener;
    /**
     * The state last shown. It is null until the first successful change, so the first non-NORMAL
     * request always builds a view.
     */
    private State currentState;
    private StateChangeListener stateChangeListener;

    public ContainLoadStateFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ContainLoadStateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContainLoadStateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before measuring so that this pass already uses the state view's gravity and
        // margin.
        applyChildLayoutParams();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Index 1 holds the state view added by showStateView, and a child there that is not a
     * StateView is left untouched. Clearing only the CENTER_VERTICAL bits keeps the rest of the
     * gravity. A margin of 0 leaves the existing topMargin alone.
     */
    private void applyChildLayoutParams() {
        if (getChildCount() > 1) {
            View stateView = getChildAt(1);
            LayoutParams lp = (LayoutParams) stateView.getLayoutParams();
            if (stateView instanceof StateView) {
                if (!((StateView) stateView).isCenterVertical()) {
                    lp.gravity = lp.gravity & ~Gravity.CENTER_VERTICAL;
                }
                int marginTop = ((StateView) stateView).getMarginTop();
                if (marginTop != 0) {
                    lp.topMargin = marginTop;
                }
            }
        }
    }

    @Override
    public void showContent() {
        setViewVisibility(State.NORMAL);
    }

    @Override
    public void showLoading() {
        setViewVisibility(State.LOADING);
    }

    @Override
    public void showFailure() {
        setViewVisibility(State.FAILURE);
    }

    @Override
    public void showFailureMessage(String msg) {
        setViewVisibility(State.FAILURE);
        // The text is set after the switch, so the lookup finds tvFailure whether the failure view
        // was just added or was already showing. A custom view without that id simply gets no
        // text.
        TextView tvFailure = (TextView) findViewById(R.id.tvFailure);
        if (tvFailure != null) {
            tvFailure.setText(msg);
        }
    }

    @Override
    public void showEmpty() {
        setViewVisibility(State.EMPTY);
    }

    @Override
    public void showNetworkError() {
        setViewVisibility(State.NETWORK_ERROR);
    }

    /**
     * Each get*View returns a newly built default view, not the one currently shown.
     */
    @Override
    public View getNetworkErrorView() {
        return createNetworkErrorView();
    }

    @Override
    public View getFailureView() {
        return createFailureView();
    }

    @Override
    public View getEmptyView() {
        return createEmptyView();
    }

    @Override
    public View getLoadingView() {
        return createLoadingView();
    }

    /**
     * getStateView falls back to these four methods, so a subclass that overrides them changes the
     * default views.
     */
    public StateView createLoadingView() {
        return StateViewFactory.createLoadingView(getContext());
    }


    public StateView createEmptyView() {
        return StateViewFactory.createEmptyView(getContext());
    }


    public StateView createFailureView() {
        return StateViewFactory.createFailureView(getContext());
    }


    public StateView createNetworkErrorView() {
        return StateViewFactory.createNetworkErrorView(getContext());
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickUtil.isClickAllowed gates every click, and a false result drops it.
            if (!ClickUtil.isClickAllowed()) {
                return;
            }
            if (v.getId() == R.id.reloadView) {
                if (reloadListener != null) {
                    // Passes the state shown at click time, for example NETWORK_ERROR, so the
                    // listener knows which state was on screen.
                    reloadListener.onReload(currentState);
                }
            } else {
                if (extraClickListener != null) {
                    extraClickListener.onExtraClick(v);
                }
            }
        }
    };


    public void setViewVisibility(State state) {
        if (state == null) {
            return;
        }
        // NORMAL always reshows the content, even when the content is already shown. Other states
        // are skipped when already current, so calling showLoading twice builds only one loading
        // view.
        if (state == State.NORMAL) {
            currentState = state;
            showContentView();
        } else if (state != currentState) {
            StateView stateView = getStateView(state);
            if (stateView != null) {
                stateView.setClickListenerToClickables(clickListener);
                // currentState changes only once a view exists to show.
                currentState = state;
                showStateView(stateView);
            }
        }
        // Fires for every non-null request, including requests that changed nothing.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
    }


    /**
     * 显示原始内容的View
     */
    private void showContentView() {
        // Assumes the content is child 0. Every later child is a state view and is removed.
        View childOne = getChildAt(0);
        if (childOne != null) {
            childOne.setVisibility(VISIBLE);
        }
        int childCount = getChildCount();
        if (childCount > 1) {
            removeViews(1, childCount - 1);
        }
    }

    private void showStateView(View stateView) {
        View childOne = getChildAt(0);
        if (childOne != null) {
            // GONE takes the content out of layout while the state view fills the frame.
            childOne.setVisibility(GONE);
        }
        int childCount = getChildCount();
        if (childCount > 1) {
            removeViews(1, childCount - 1);
        }
        // MATCH_PARENT fills the frame. applyChildLayoutParams later adjusts gravity and top
        // margin for the view.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(stateView, params);
    }

    private StateView getStateView(State state) {
        StateView stateView = null;
        if (stateViewProvider != null) {
            stateView = stateViewProvider.provideView(state);
        }
        // If there is no provider, or it returns null, the factory default is used. NORMAL gets no
        // view, but setViewVisibility never asks for one.
        if (stateView == null) {
            if (state == State.LOADING) {
                stateView = createLoadingView();
            } else if (state == State.FAILURE) {
                stateView = createFailureView();
            } else if (state == State.EMPTY) {
                stateView = createEmptyView();
            } else if (state == State.NETWORK_ERROR) {
                stateView = createNetworkErrorView();
            }
        }
        return stateView;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setExtraListener(ExtraClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    /**
     * Sets the StateViewProvider that getStateView consults before the defaults.
     */
    public void setBindViewListener(StateViewProvider stateViewProvider) {
        this.stateViewProvider = stateViewProvider;
    }

    public void setStateListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}
