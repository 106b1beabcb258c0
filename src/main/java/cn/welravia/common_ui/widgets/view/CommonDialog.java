/*
 * Builds a dialog from a fixed layout with a title, a message, a close button and up to three
 * action buttons, each filled in by its setter. The views are looked up once in the constructor,
 * so any setter may be called right away, before show. Each action button hands the dialog to its
 * listener, which decides whether to dismiss it. The close button either calls the constructor's
 * callback or dismisses the dialog itself.
 */
package cn.welravia.common_ui.widgets.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button closeButton;

    private Button button1;
    private Button button2;
    private Button button3;

    private View buttonLine1;
    private View buttonLine2;

    /**
     * Optional handler for the close button only; when it is null, that button dismisses the
     * dialog.
     */
    private OnButtonClickListener callback;

    public CommonDialog(Context context) {
        super(context, R.style.GsCustomDialogStyle);
        // Taps outside the dialog do not close it; cancelling with back is left to the Dialog
        // default.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public CommonDialog(Context context, OnButtonClickListener callback) {
        super(context, R.style.GsCustomDialogStyle);
        this.setCanceledOnTouchOutside(false);
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.v6_common_dialog_layout);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_text);
        closeButton = (Button) findViewById(R.id.dialog_close);

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);

        buttonLine1 = findViewById(R.id.button_line1);
        buttonLine2 = findViewById(R.id.button_line2);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onButtonClick(CommonDialog.this);
                }else{
                    CommonDialog.this.dismiss();
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * The listener is called without a null check, so pass a non-null one; calling the setter
     * again replaces both the text and the listener.
     */
    public void setButton1(String text, final OnButtonClickListener listener) {
        button1.setVisibility(View.VISIBLE);
        button1.setText(text);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(CommonDialog.this);
            }
        });
    }


    public void setButton2(String text, final OnButtonClickListener listener) {
        // Makes button_line1 visible together with the second button.
        buttonLine1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        button2.setText(text);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(CommonDialog.this);
            }
        });
    }


    public void setButton3(String text, final OnButtonClickListener listener) {
        // Follows the same pattern as setButton2, revealing button_line2 together with the third
        // button.
        buttonLine2.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(text);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(CommonDialog.this);
            }
        });
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setCloseVisibility(int state){
        closeButton.setVisibility(state);
    }

    public interface OnButtonClickListener {
        public void onButtonClick(DialogInterface dialog);
    }
}
