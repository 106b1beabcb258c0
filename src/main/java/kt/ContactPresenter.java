package kt;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕方向。
 */
public class ContactPresenter {

    /** 屏幕旋转状态：Surface.ROTATION_0 / 90 / 180 / 270。 */
    public static int getScreenRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }
}
