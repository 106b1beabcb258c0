/*
 * Shows a full-width dialog at the bottom of the screen, holding one DatePickerView that lists
 * fixed area names, and reports the confirmed one. The constructor builds the dialog, binds its
 * views and loads names that depend on the app's package name. show reloads the names, attaches
 * the picker listener, selects the given area and displays the dialog. Settled scrolls write into
 * selectedArea; confirm passes that value to the OnAreaSelectListener before closing, while cancel
 * closes without a callback.
 */
package cn.welravia.common_ui.widgets.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welravia.common_ui.R;

import java.util.ArrayList;

/**
 * 区域选择器
 */
public class AreaPickerDialog {
    private Dialog dialog;
    private OnAreaSelectListener callback;
    private DatePickerView pickerView;
    private TextView cancelView, confirmView;

    /**
     * HOUR is 1 and MINUTE is 2, so this mask starts at 3.
     */
    private int unitMask = TimeUnit2.HOUR.value + TimeUnit2.MINUTE.value;

    private boolean initialized = false;

    /**
     * Value handed to the callback on confirm; show seeds it with the given area or the list's
     * first name, and settled picker scrolls overwrite it.
     */
    String selectedArea = "";
    private ArrayList<String> areaNames = new ArrayList<String>();
    private Context context;

    /**
     * The callback must not be null, since confirm calls it without a check; the order below
     * matters because bindViews and loadAreas need the dialog's content view.
     */
    public AreaPickerDialog(Context context, OnAreaSelectListener callback) {
        this.initialized = true;

        this.context = context;
        this.callback = callback;

        createDialog();
        bindViews();
        loadAreas();
    }

    private void createDialog() {
        if (dialog == null) {
            // Created only once; the null check keeps a repeat call from replacing a dialog whose
            // buttons already have listeners.
            dialog = new Dialog(context, R.style.V0TimePickerDialog);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.v0_custom_area_picker);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);

            // The window width is set to the display width in pixels, so the bottom sheet spans
            // the whole screen.
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = displayMetrics.widthPixels;

            window.setAttributes(lp);
        }
    }

    private void bindViews() {
        // These ids come from the v0_custom_area_picker layout set in createDialog, so this must
        // run after it.
        pickerView = (DatePickerView) dialog.findViewById(R.id.year_pv);
        cancelView = (TextView) dialog.findViewById(R.id.tv_cancle);
        confirmView = (TextView) dialog.findViewById(R.id.tv_select);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm reports selectedArea as it stands: the value seeded by show, unless the picker
        // has since settled on another entry.
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 回调
                callback.onAreaSelected(selectedArea);

                dialog.dismiss();
            }
        });
    }

    private void loadAreas() {
        clearAreas();

        // The list is chosen by exact package name: seven names for that package and thirteen for
        // any other.
        if ("cn.welravia.wisdom.zhzy".equals(context.getPackageName())) {
            areaNames.add("张掖市");
            areaNames.add("甘州区");
            areaNames.add("肃南裕固族自治县");
            areaNames.add("民乐县");
            areaNames.add("临泽县");
            areaNames.add("高台县");
            areaNames.add("山丹县");
        } else {
            areaNames.add("南昌市");
            areaNames.add("东湖区");
            areaNames.add("西湖区");
            areaNames.add("青云谱区");
            areaNames.add("青山湖区");
            areaNames.add("湾里区");
            areaNames.add("新建区");
            areaNames.add("南昌县");
            areaNames.add("进贤县");
            areaNames.add("安义县");
            areaNames.add("高新区");
            areaNames.add("红谷滩新区");
            areaNames.add("经开区");
        }
        applyAreas();
    }

    private void clearAreas() {
        if (areaNames == null) {
            areaNames = new ArrayList<String>();
        }
        // Cleared in place rather than replaced, so the list object the picker already holds is
        // the one that gets refilled.
        areaNames.clear();
    }

    private void applyAreas() {
        // The picker keeps this list and, in loop mode, rotates it; setSelected(0) then centres
        // the first name, so with 13 names it ends up at index 6.
        pickerView.setData(areaNames);
        pickerView.setSelected(0);
        updateScrollable();

    }

    private void bindPickerListener() {
        // Registered in show, so scrolls made before the first show do not update selectedArea.
        pickerView.setOnSelectListener(new DatePickerView.OnSelectListener() {

            @Override
            public void onItemSelected(String text) {
                selectedArea = text;

            }
        });
    }

    private void updateScrollable() {
        // With zero or one name the picker ignores touches.
        pickerView.setCanScroll(areaNames.size() > 1);
    }

    public void show(String area) {

        // A null or empty area falls back to the first name of the package's list.
        selectedArea = area;
        if (TextUtils.isEmpty(area)) {
            if ("cn.welravia.wisdom.zhzy".equals(context.getPackageName())) {
                selectedArea = "张掖市";
            } else {
                selectedArea = "南昌市";
            }
        }

        if (initialized) {
            this.initialized = true;
            // 重置
            reset();
            // Names are reloaded on every show, which undoes rotations from earlier use, before
            // the listener is attached and the area is selected.
            loadAreas();
            bindPickerListener();
            selectArea(area);
            dialog.show();
        }
    }

    /**
     * 设置是否支持循环
     *
     * @param isLoop
     */
    public void setLoop(boolean isLoop) {
        // Takes effect at the next setSelected or drag; the order the list already has is kept.
        if (initialized) {
            pickerView.setIsLoop(isLoop);
        }
    }


    /**
     * 设置是否支持循环
     *
     * @param isLoop
     */
    public void setLoopEnabled(boolean isLoop) {
        if (initialized) {
            pickerView.setIsLoop(isLoop);
        }
    }

    public void selectArea(String area) {
        if (initialized) {
            // Matches by exact text; a name that is not in the list leaves the current selection
            // as it was.
            pickerView.setSelected(area);
            updateScrollable();
        }
    }

    private void reset() {
    }

    public enum TimeUnit2 {
        /**
         * Each constant is a separate bit, so sums such as 1 + 2 = 3 work as masks.
         */
        HOUR(1), MINUTE(1 << 1);

        public int value;

        private TimeUnit2(int value) {
            this.value = value;
        }
    }

    public interface OnAreaSelectListener {

        /**
         * @param text 选择的区域
         */
        void onAreaSelected(String text);

    }

}
