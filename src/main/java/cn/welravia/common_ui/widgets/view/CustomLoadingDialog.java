/*
 * Loading dialog with the same message handling as CommonLoadingDialog, but it inflates
 * v0_custom_loading_dialog. The message is stored at construction and written into the
 * tips_loading_msg view in onCreate. The setters store the new text and also push it into that
 * view, so they need the dialog to have been created first.
 */
package cn.welravia.common_ui.widgets.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.welravia.common_ui.R;

/**
 * 可以定制的加载框对话框
 */
public class CustomLoadingDialog extends AlertDialog {
	/** 数据加载的隐式提示控件 */
    private TextView messageView;
    
    private String message=null;

    public CustomLoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // A context that implements OnCancelListener, such as an activity, hears about
        // cancellation without extra wiring.
        if (context instanceof OnCancelListener) {
            setOnCancelListener((OnCancelListener) context);
        }
        
        message = getContext().getResources().getString(R.string.msg_load_ing);
    }
    
    /**
     * Unlike the other two constructors, this one sets no touch-outside rule and no cancel
     * listener.
     */
    public CustomLoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message=message;
    }
    
    public CustomLoadingDialog(Context context, String message) {
        super(context);
        setCanceledOnTouchOutside(false);
        if (context instanceof OnCancelListener) {
            setOnCancelListener((OnCancelListener) context);
        }
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v0_custom_loading_dialog);
        messageView = (TextView) findViewById(R.id.tips_loading_msg);
        messageView.setText(message);
    }
    /**
     * set the message text.
     * 
     * @param text
     *            the text which will be displayed.
     */
    public void setMessageText(String text) {
        // messageView is assigned only in onCreate, so calling this before the dialog is created
        // reaches a null view.
        this.message = text;
        messageView.setText(this.message);
    }

    /**
     * set the message resource.
     * 
     * @param resId
     *            the message res id.
     */
    public void setMessageResId(int resId) {
        this.setMessageText(getContext().getResources().getString(resId));
    }
    
}
