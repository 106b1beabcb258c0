/*
 * Contract for a pull-to-refresh header: it supplies its view and height, and lets its owner set
 * arrow, progress and time visibility, text, and the arrow animation.
 */
package cn.welravia.common_ui.widgets.view;

import android.view.View;
import android.view.animation.Animation;

public interface RefreshHeader {

    /**
     * State codes passed to setStateWithAnimation.
     */
    int STATE_IDLE = 0;
    int STATE_PULLING = 1;
    int STATE_READY = 2;
    int STATE_LOADING = 3;
    int STATE_DONE = 4;

    View getView();

    int getHeight();

    void setArrowVisibility(int arrow);

    void startArrowAnimation(Animation animation);

    void clearArrowAnimation();

    void setProgressVisibility(int progress);

    void setHintText(String hint);

    void setTimeVisibility(int time);

    void setTimeText(String time);

    void setStateWithAnimation(int state, boolean animation);
}
