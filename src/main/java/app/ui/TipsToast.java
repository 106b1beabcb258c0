/*
 * Builds and shows centered toasts from one shared layout holding a message and an optional icon.
 * Every public show method picks an icon resource and a duration, hands them to one of two private
 * builders, and shows the result at once. The builder with an icon draws it as the icon view's
 * background, and the other builder hides that view. Methods without a duration use
 * Toast.LENGTH_SHORT, except showErrorLong, which uses Toast.LENGTH_LONG.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.common_ui.R;
import cn.welravia.common_ui.R;

/**
 * Tips 提示框
 */
public class TipsToast extends Toast {

    /**
     * Public so the builders can create an instance before giving it a view, since Toast.show
     * throws when no view has been set.
     */
    public TipsToast(Context context) {
        super(context);
    }


    /**
     * Inflates the tips layout with no parent, fills in the message, and sets iconDrawable as the
     * icon view's background, so the resource id must be valid or getDrawable throws.
     */
    private static TipsToast makeTips(Context ctx, int iconDrawable, CharSequence text, int duration) {
        TipsToast toast = new TipsToast(ctx);
        LayoutInflater inflate = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.v0_common_view_tips, null);
        TextView tv = (TextView) view
                .findViewById(R.id.tips_msg);
        tv.setText(text);

        ImageView iv = (ImageView) view.findViewById(R.id.tips_icon);
        iv.setBackgroundDrawable(ctx.getResources().getDrawable(iconDrawable));

        toast.setView(view);
        // CENTER_VERTICAL with zero offsets places the toast in the vertical middle of the screen.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * Uses the same layout and placement as the icon builder, but sets the icon view to GONE so it
     * takes no space and the message stands alone.
     */
    private static TipsToast makeTips(Context ctx, CharSequence text, int duration) {
        TipsToast toast = new TipsToast(ctx);
        LayoutInflater inflate = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.v0_common_view_tips, null);
        TextView tv = (TextView) view
                .findViewById(R.id.tips_msg);
        tv.setText(text);

        ImageView iv = (ImageView) view.findViewById(R.id.tips_icon);
        iv.setVisibility(View.GONE);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * 显示消息
     */
    public static void showInfo(Context ctx, String text, int duration) {
        // The duration goes straight to setDuration, where Toast.LENGTH_SHORT and
        // Toast.LENGTH_LONG are the usual values.
        makeTips(ctx, text, duration).show();
    }

    /**
     * 显示消息
     */
    public static void showInfo(Context ctx, String text) {
        makeTips(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示警告
     */
    public static void showWarning(Context ctx, String text, int duration) {
        makeTips(ctx, R.drawable.v6_tips_warning, text, duration).show();
    }


    /**
     * 显示警告
     */
    public static void showWarning(Context ctx, String text) {
        makeTips(ctx, R.drawable.v6_tips_warning, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示错误
     */
    public static void showError(Context ctx, String text, int duration) {
        makeTips(ctx, R.drawable.v6_tips_error, text, duration).show();
    }

    /**
     * 显示错误，短时间
     */
    public static void showError(Context ctx, String text) {
        makeTips(ctx, R.drawable.v6_tips_error, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示错误，长时间
     */
    public static void showErrorLong(Context ctx, String text) {
        makeTips(ctx, R.drawable.v6_tips_error, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示成功的消息
     */
    public static void showSuccess(Context ctx, String text, int duration) {
        makeTips(ctx, R.drawable.v6_tips_success, text, duration).show();
    }

    /**
     * 显示成功的消息，短时间
     */
    public static void showSuccess(Context ctx, String text) {
        makeTips(ctx, R.drawable.v6_tips_success, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示带笑脸图标的消息
     */
    public static void showSmile(Context ctx, String text, int duration) {
        makeTips(ctx, R.drawable.v6_tips_smile, text, duration).show();
    }

    /**
     * 显示带笑脸图标的消息，短时间
     */
    public static void showSmile(Context ctx, String text) {
        makeTips(ctx, R.drawable.v6_tips_smile, text, Toast.LENGTH_SHORT).show();
    }

}
