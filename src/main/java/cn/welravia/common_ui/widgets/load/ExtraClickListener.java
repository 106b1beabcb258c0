package cn.welravia.common_ui.widgets.load;

import android.view.View;

/**
 * Receives clicks from registered clickables other than reloadView.
 */
public interface ExtraClickListener {
    void onExtraClick(View v);
}
