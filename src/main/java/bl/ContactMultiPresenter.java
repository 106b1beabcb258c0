package bl;

import android.view.View;

/**
 * 页面顶部菜单栏（ExtHeaderView）按钮的点击监听
 */
public interface ContactMultiPresenter {

    void onClick(View v);
}
