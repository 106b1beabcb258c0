/*
 * Static helpers that show toasts built from the common_view_tips_v3 layout. The text goes in
 * tips_msg, and tips_icon shows a warning, error, success or smile drawable, or is hidden for
 * plain text. Each call inflates a fresh view and centres the toast vertically. Helpers taking no
 * duration use Toast.LENGTH_SHORT, except showLong and showLongError, which use Toast.LENGTH_LONG.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.lorritor.R;

public class TipsToast extends Toast {

    /**
     * Public so the static makers can create instances; the view is attached afterwards with
     * setView.
     */
    public TipsToast(Context context) {
        super(context);
    }

    /**
     * Sets the icon as the image view's background rather than its image; the icon id must name a
     * drawable resource or getDrawable throws.
     */
    private static TipsToast makeIconToast(Context context, int icon, CharSequence text,
                                           int duration) {
        TipsToast result = new TipsToast(context);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.common_view_tips_v3, null);
        TextView tv = (TextView) v.findViewById(R.id.tips_msg);
        tv.setText(text);

        ImageView iv = (ImageView) v.findViewById(R.id.tips_icon);
        iv.setBackgroundDrawable(context.getResources().getDrawable(icon));

        result.setView(v);
        // Zero offsets keep the toast at the vertical centre of the screen.
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    private static TipsToast makeTextToast(Context context, CharSequence text, int duration) {
        TipsToast result = new TipsToast(context);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.common_view_tips_v3, null);
        TextView tv = (TextView) v.findViewById(R.id.tips_msg);
        tv.setText(text);

        ImageView iv = (ImageView) v.findViewById(R.id.tips_icon);
        // GONE rather than INVISIBLE, so the hidden icon takes no space beside the text.
        iv.setVisibility(View.GONE);

        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    /**
     * The duration goes straight to setDuration; Toast's own constants for it are LENGTH_SHORT and
     * LENGTH_LONG.
     */
    public static void showToast(Context context, String text, int duration) {
        makeTextToast(context, (CharSequence) text, duration).show();
    }

    public static void showShortToast(Context context, String text) {
        makeTextToast(context, (CharSequence) text, Toast.LENGTH_SHORT).show();
    }

    public static void showWarning(Context context, String text, int duration) {
        makeIconToast(context, R.drawable.tips_warning, (CharSequence) text, duration).show();
    }

    public static void showShortWarning(Context context, String text) {
        makeIconToast(context, R.drawable.tips_warning, (CharSequence) text, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showError(Context context, String text, int duration) {
        makeIconToast(context, R.drawable.tips_error, (CharSequence) text, duration).show();
    }

    public static void showShortError(Context context, String text) {
        makeIconToast(context, R.drawable.tips_error, (CharSequence) text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The only icon helper with a fixed long duration.
     */
    public static void showLongError(Context context, String text) {
        makeIconToast(context, R.drawable.tips_error, (CharSequence) text, Toast.LENGTH_LONG)
                .show();
    }

    public static void showSuccess(Context context, String text, int duration) {
        makeIconToast(context, R.drawable.tips_success, (CharSequence) text, duration).show();
    }

    public static void showShortSuccess(Context context, String text) {
        makeIconToast(context, R.drawable.tips_success, (CharSequence) text, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showSmile(Context context, String text, int duration) {
        makeIconToast(context, R.drawable.tips_smile, (CharSequence) text, duration).show();
    }

    public static void showShortSmile(Context context, String text) {
        makeIconToast(context, R.drawable.tips_smile, (CharSequence) text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * show and showInfo both give the same plain short toast as showShortToast.
     */
    public static void show(Context context, String text) {
        showShortToast(context, text);
    }

    public static void showInfo(Context context, String text) {
        showShortToast(context, text);
    }

    public static void showLong(Context context, String text) {
        makeTextToast(context, (CharSequence) text, Toast.LENGTH_LONG).show();
    }

    /**
     * The two-argument overloads of showWarning, showError, showSuccess and showSmile each
     * delegate to the matching short variant.
     */
    public static void showWarning(Context context, String text) {
        showShortWarning(context, text);
    }

    public static void showError(Context context, String text) {
        showShortError(context, text);
    }

    public static void showSuccess(Context context, String text) {
        showShortSuccess(context, text);
    }

    public static void showSmile(Context context, String text) {
        showShortSmile(context, text);
    }

}
