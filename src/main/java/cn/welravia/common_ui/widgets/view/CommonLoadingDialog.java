/*
 * Loading dialog that shows one line of text in a layout inflated in onCreate. The text is held in
 * a field, so it can be chosen before the dialog is shown and is applied when the view is created.
 * setMessageText and setMessageResId also update the view, which exists only after onCreate.
 */
package cn.welravia.common_ui.widgets.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class CommonLoadingDialog extends AlertDialog {
	/** 数据加载的隐式提示控件 */
    private TextView messageView;
    
    private String message=null;

    public CommonLoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // An activity or other context that implements OnCancelListener is notified when this
        // dialog is cancelled.
        if (context instanceof OnCancelListener) {
            setOnCancelListener((OnCancelListener) context);
        }
        
        message = getContext().getResources().getString(R.string.msg_load_ing);
    }
    
    /**
     * Unlike the other constructors, this one keeps the default touch-outside behaviour and
     * registers no cancel listener.
     */
    public CommonLoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message=message;
    }
    
    public CommonLoadingDialog(Context context, String message) {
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
        setContentView(R.layout.v0_common_loading_dialog_layout);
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
        // Must run after onCreate, because messageView is null before that.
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
