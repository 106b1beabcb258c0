/*
 * Builds the floating-ball overlay: a FloatingDraggedLayout holds the caller's page at full size
 * with a small dragger view above it, and the ball shows a location status text. Each constructor
 * adds the views first and then starts refreshing. The status text is looked up inside
 * floatingLayout, and the status itself comes from the LocationTracker created in startRefresh.
 * Tapping the ball re-reads the status, and stop must be called to end the tracker's GPS updates.
 */
package cn.welravia.common_business.widgets.dragball;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ui.ClickGuard;

import cn.welravia.common_business.R;

/**
 * 功能描述：右下角拖动按钮
 *
 */
public class FloatingBallController {
    private final Handler handler = new Handler();

    //刷新周期
    private final long refreshInterval = 60 * 1000L;
    private boolean autoRefresh = false;

    private FloatingDraggedLayout floatingLayout;
    private LocationTracker locationTracker;
    private Runnable refreshTask;

    private Context context;

    //对外API
    public FloatingBallController(Context context, @LayoutRes int targetLayoutResId) {
        this.context = context;
        View targetLayout = LayoutInflater.from(context).inflate(targetLayoutResId, null);
        addFloatingViews(targetLayout);
        startRefresh(autoRefresh);
    }

    public FloatingBallController(Context context, View targetLayout) {
        this.context = context;
        addFloatingViews(targetLayout);
        startRefresh(autoRefresh);
    }

    private void addFloatingViews(View targetLayout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View draggerView = inflater.inflate(R.layout.v0_layout_floating_dragged, null);
        draggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that ClickGuard.isFastClick reports as too quick.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                refreshStatus();
            }
        });
        floatingLayout = new FloatingDraggedLayout(context);
        floatingLayout.addView(targetLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The ball is a square about one seventh of the screen width: 1080 px gives 154 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.1428f);
        floatingLayout.addView(draggerView, new FrameLayout.LayoutParams(width, width));
    }

    private void startRefresh(boolean auto) {
        // Created before the first refreshStatus, which returns early while the tracker is null.
        locationTracker = new LocationTracker(context);
        refreshStatus();
        if (auto) {
            // With auto on, the task refreshes and re-posts itself every refreshInterval (60 s) on
            // this handler, starting one interval after the immediate first refresh.
            refreshTask = new Runnable() {
                public void run() {
                    refreshStatus();
                    handler.postDelayed(this, refreshInterval);
                }
            };
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    public void refreshStatus() {
        if (locationTracker == null) {
            return;
        }
        if (locationTracker.hasValidLocation()) {
            showStatus("定位成功");
        } else {
            showStatus("定位中");
        }
    }

    public void showStatus(String msg) {
        if (floatingLayout == null) {
            return;
        }
        // Needs a view with id tvTalkNum inside floatingLayout and makes it visible on each
        // update.
        TextView tips = (TextView) floatingLayout.findViewById(R.id.tvTalkNum);
        tips.setVisibility(View.VISIBLE);
        tips.setText(msg);
    }

    /**
     * Stops the tracker's GPS updates. The screen that shows the ball calls this when it is
     * destroyed.
     */
    public void stop() {
        locationTracker.stop();
    }

    /**
     * Moves the ball back to its saved or default spot.
     */
    public void relayout() {
        if (floatingLayout != null) {
            floatingLayout.restorePosition();
        }
    }

    public FloatingDraggedLayout getFloatingLayout() {
        return floatingLayout;
    }
}
