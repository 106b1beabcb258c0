/*
 * Frame layout that makes room for the system status bar in one of two ways, chosen by the
 * use_type attribute. With use_type 0, the default, the view's own height is the status bar
 * height. With 1, it measures normally but gets the status bar height as top padding. The height
 * is looked up once, at construction, from the platform dimension resource.
 */
package cn.welravia.common_ui.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.welravia.common_ui.R;

public class StatusBarHeightView extends FrameLayout {

    private int statusBarHeight;

    private int useType = 0;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Before KitKat the height is 0, so the view collapses or gets no extra padding; a missing
        // resource also leaves it at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }else{
            statusBarHeight = 0;
        }

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.StatusBarHeightView);
            useType = a.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            a.recycle();
        }

        // Replaces only the top padding and keeps the left, right and bottom padding from XML.
        if(useType == 1){
            setPadding(getPaddingLeft(),statusBarHeight,getPaddingRight(),getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height ignores both the spec and the children;
        // any use_type other than 0 falls back to normal measuring.
        if(useType == 0){
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    statusBarHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
