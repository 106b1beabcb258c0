/*
 * Panel with a title and a single-line text box whose text is read and written as a plain String.
 * Passing editable as false disables the box. mapValue is only stored for callers.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.util.Map;

/**
 * 简单的文本输入控件
 */
public class TextBoxLayout extends LinearLayout {

    private Map<String, String> mapValue;
    
    private TextView titleView;
    private EditText editView;
    private boolean editable=true;
    
    /**
     * Leaves editable as true, so the box stays enabled.
     */
    public TextBoxLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_textbox, this);
        titleView = (TextView) layout.findViewById(R.id.titlebar);
        editView = (EditText) layout.findViewById(R.id.editTextView);
        
    }
    
    public TextBoxLayout(Context context,boolean editable) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_textbox, this);
        titleView = (TextView) layout.findViewById(R.id.titlebar);
        editView = (EditText) layout.findViewById(R.id.editTextView);
        // Disabling the box stops user input, but setValue can still change the text.
        this.editable=editable;
        if(!this.editable){
        	editView.setEnabled(false);
        }
    }
    
    public void setTitle(String title){
        titleView.setText(title);
        
    }

    public Map<String, String> getMapValue() {
        return mapValue;
    }

    public void setMapValue(Map<String, String> mapValue) {
        this.mapValue = mapValue;
    }
    
    public void setValue(String value){
    	editView.setText(value);
    }
    
    /**
     * Returns the current text, which is an empty string when nothing has been entered.
     */
    public String getValue(){
        return editView.getText().toString();
    }
}
