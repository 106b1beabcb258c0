/*
 * Pull-to-refresh header that inflates its own layout and exposes its arrow, progress indicator,
 * hint text and time text through the RefreshHeader calls. Each of those calls forwards to a
 * single view. Whatever drives the refresh sets visibility, text and arrow animation itself. The
 * header keeps no state beyond its views and a fixed height.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class PullRefreshHeader implements RefreshHeader {

    private View rootView;
    private ImageView arrowImage;
    private AVLoadingIndicatorView progressBar;
    private TextView hintText;
    private TextView timeText;
    private Context context;
    private int headerHeight;

    public PullRefreshHeader(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.0 gives 100.5, cut to 100, and at density
     * 1.5 gives 75.5, cut to 75.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void initView() {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied until
        // a container adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.m1_refresh_scrollview, null);
        arrowImage = (ImageView) rootView.findViewById(R.id.head_arrowImageView);
        progressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.head_progressBar);
        hintText = (TextView) rootView.findViewById(R.id.refresh_hint);
        timeText = (TextView) rootView.findViewById(R.id.refresh_time);
        // The reported height is fixed at 50 dp and does not come from measuring the layout.
        headerHeight = dpToPx(context, 50);
    }

    @Override
    public int getHeight() {
        return headerHeight;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setStateWithAnimation(int state, boolean smoothScroll) {

    }

    @Override
    public void setArrowVisibility(int visibility) {
        arrowImage.setVisibility(visibility);
    }

    @Override
    public void startArrowAnimation(Animation anim) {
        arrowImage.startAnimation(anim);
    }

    @Override
    public void clearArrowAnimation() {
        arrowImage.clearAnimation();
    }

    @Override
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setHintText(String hint) {
        hintText.setText(hint);
    }

    @Override
    public void setTimeVisibility(int visibility) {
        timeText.setVisibility(visibility);
    }

    @Override
    public void setTimeText(String time) {
        timeText.setText(time);
    }
}
