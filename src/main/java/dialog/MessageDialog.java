/*
 * A modal message box with a title, a text body, a close button and up to three buttons, each set
 * up by its own setter after construction. initViews looks the views up once, and every setter
 * reuses them. Only the close button dismisses on its own. The three buttons just hand the dialog
 * to their listener, which decides whether to dismiss it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class MessageDialog extends Dialog {

    private TextView mTitleView; // 对话框标题
    private TextView mMessageView; // 对话框内容
    private Button mCloseButton; // 关闭按钮
    private Button mFirstButton; // 第一个按钮
    private Button mSecondButton; // 第二个按钮
    private Button mThirdButton; // 第三个按钮
    private View mFirstDivider; // 第一个分割线
    private View mSecondDivider; // 第二个分割线

    public MessageDialog(Context context) {

        super(context, R.style.CustomDialogStyle_V4);
        // Outside touches never close it; setDismissible separately controls whether it can be
        // cancelled.
        setCanceledOnTouchOutside(false);
        initViews();

    }

    private void initViews() {

        setContentView(R.layout.v0_custom_dialog);

        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mMessageView = (TextView) findViewById(R.id.dialog_text);

        mCloseButton = (Button) findViewById(R.id.dialog_close);
        mFirstButton = (Button) findViewById(R.id.button1);
        mSecondButton = (Button) findViewById(R.id.button2);
        mThirdButton = (Button) findViewById(R.id.button3);

        mFirstDivider = findViewById(R.id.button_line1);
        mSecondDivider = findViewById(R.id.button_line2);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    public void setTitleText(String title) {

        mTitleView.setText(title);
    }

    public void setMessage(String message) {

        mMessageView.setText(message);
    }

    /**
     * Reads the body back from the view, so it returns the text currently shown there.
     */
    public String getMessage() {

        return mMessageView.getText().toString();
    }

    public void setCloseVisibility(int visibility) {

        mCloseButton.setVisibility(visibility);
    }

    public void setDismissible(boolean dismissible) {

        // Maps to setCancelable, which governs cancelling with the back key; outside touches stay
        // disabled by the constructor.
        setCancelable(dismissible);
    }

    public void setFirstButton(String text, final OnButtonClickListener listener) {

        mFirstButton.setVisibility(View.VISIBLE);
        mFirstButton.setText(text);
        mFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets the dialog, not the view, and the dialog stays open unless the
                // listener dismisses it.
                listener.onClick(MessageDialog.this);
            }
        });
    }

    public void setSecondButton(String text, final OnButtonClickListener listener) {

        // Showing the second button also shows the divider between the first and second; the third
        // button likewise shows the second divider.
        mFirstDivider.setVisibility(View.VISIBLE);
        mSecondButton.setVisibility(View.VISIBLE);
        mSecondButton.setText(text);
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(MessageDialog.this);
            }
        });
    }

    public void setThirdButton(String text, final OnButtonClickListener listener) {

        mSecondDivider.setVisibility(View.VISIBLE);
        mThirdButton.setVisibility(View.VISIBLE);
        mThirdButton.setText(text);
        mThirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(MessageDialog.this);
            }
        });
    }

    public interface OnButtonClickListener {

        void onClick(DialogInterface dialog);
    }
}
