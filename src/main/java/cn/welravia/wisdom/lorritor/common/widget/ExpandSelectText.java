/*
 * A labelled multi-select row that keeps a map from selected value to display text and shows the
 * texts in one TextView. Selections are either appended to what is already shown, joined with
 * semicolons, or replace everything, joined with commas. The getters rebuild strings and lists
 * from the map rather than from the shown text. Because setSelectValue(String) changes only the
 * shown text, getTextValue and getText can return different strings.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复选控件，显示已选项的文字
 */
public class ExpandSelectText extends LinearLayout {

    private String backGroudId;
    private Context context;

    private ExpandRequiredText labelView;

    private TextView selectTextView;

    /**
     * Keys are values and entries are display texts; since this is a HashMap, every joined string
     * or list below follows its iteration order, not the order of insertion.
     */
    private HashMap<String, String> selectedMap = new HashMap<String, String>(); // value=text

    private OnClickListener clickListener;

    public ExpandSelectText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.expand_select_text, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

        labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
        boolean labelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(labelRequired);
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null && text.trim().length() > 0) {
            labelView.setText(text);
        } else {
            labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
        }
        typedArray.recycle();

        selectTextView = (TextView) layout.findViewById(R.id.selectTextView);
        selectTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        this.clickListener = listener;
    }

    public void setLabelRequired(boolean labelRequired) {
        labelView.setLabelRequired(labelRequired);
    }

    /**
     * 清空已选项和显示文字
     */
    public void clearSelection() {
        selectedMap.clear();
        selectTextView.setText("");
    }

    /**
     * 设置选中的 值和文字
     *
     * @param selectText
     */
    public void setSelectValue(Map<String, String> selectText) {
        // Keys already selected are skipped, and blank texts are neither stored nor shown. For
        // example, with {a=A} already selected and shown as "A;", passing {a=A, b=B} adds only b,
        // and the text becomes "A;B;".
        String selectString = "";
        for (String key : selectText.keySet()) {
            if (!selectedMap.containsKey(key)) {
                if (!StringUtil.isBlankOrNullString(selectText.get(key))) {
                    selectedMap.put(key, selectText.get(key));
                    selectString += selectText.get(key) + ";";
                }
            }
        }
        String oldText = selectTextView.getText().toString();
        // The join depends on the old text: blank old text is directly followed, text ending in
        // ';' is appended to, and other text such as "X" gets a ';' first, giving "X;B;".
        if (StringUtil.isBlankOrNullString(oldText)) {
            selectTextView.setText(oldText + selectString);
        } else {
            if (oldText.endsWith(";")) {
                selectTextView.setText(oldText + selectString);
            } else {
                selectTextView.setText(oldText + ";" + selectString);
            }
        }
    }

    /**
     * 设置选中的 值和文字,之前选中的将被清空
     *
     * @param selectText
     */
    public void setSelectNValue(Map<String, String> selectText) {
        // Clears first, so only this call's entries remain; blank texts are dropped and the rest
        // are joined by commas with the trailing comma cut, so {a=A, b=B} shows "A,B" or "B,A"
        // depending on map order.
        clearSelection();
        String selectString = "";
        for (String key : selectText.keySet()) {
            if (!StringUtil.isBlankOrNullString(selectText.get(key))) {
                selectedMap.put(key, selectText.get(key));
                selectString += selectText.get(key) + ",";
            }
        }
        if (selectString.endsWith(",")) {
            selectString = selectString.substring(0, selectString.length() - 1);
        }
        selectTextView.setText(selectString);
    }

    /**
     * 仅设置显示文字,不改变已选的值
     *
     * @param text
     */
    public void setSelectValue(String text) {
        selectTextView.setText(text);
    }

    public String getTextValue() {
        return selectTextView.getText().toString();
    }

    public Map<String, String> getSelectValue() {
        // Returns the field itself, so changes the caller makes to this map change the selection.
        return selectedMap;
    }

    public String getValue() {
        // Joins keys as "k1;k2;" and cuts at the last ';', leaving "k1;k2"; an empty map gives "".
        String value = "";
        for (String key : selectedMap.keySet()) {
            value += key + ";";
        }
        if (value.contains(";")) {
            value = value.substring(0, value.lastIndexOf(";"));
        }
        return value;
    }

    /**
     * @description:显示的是业务名称
     */
    public String getText() {
        // Same join as getValue but over the display texts, taken from the map rather than from
        // the TextView.
        String value = "";
        for (String key : selectedMap.keySet()) {
            value += selectedMap.get(key) + ";";
        }
        if (value.contains(";")) {
            value = value.substring(0, value.lastIndexOf(";"));
        }
        return value;
    }

    public String getNValue() {
        // Comma form of getValue, so keys a and b give "a,b".
        String value = "";
        for (String key : selectedMap.keySet()) {
            value += key + ",";
        }
        if (value.contains(",")) {
            value = value.substring(0, value.lastIndexOf(","));
        }
        return value;
    }

    public List getValueList() {
        // A new list on each call, so changing it does not touch the selection.
        List list = new ArrayList<String>();
        for (String key : selectedMap.keySet()) {
            list.add(key);
        }
        return list;
    }

    public List getTextList() {
        List list = new ArrayList<String>();
        for (String key : selectedMap.keySet()) {
            list.add(selectedMap.get(key));
        }
        return list;
    }

    /**
     * @param isEnable
     * @title: setEditable
     * @describe: 设置控件是否可用
     */
    public void setEditable(boolean isEnable) {
        // Disables only the inner TextView, so its forwarder stops firing, while a listener set
        // through setOnClickListener also sits on the row itself.
        selectTextView.setEnabled(isEnable);
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }


    public String getBackGroudId() {
        return backGroudId;
    }

    public void setBackGroudId(String backGroudId) {
        this.backGroudId = backGroudId;
    }

}
