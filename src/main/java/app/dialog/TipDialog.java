/*
 * Dialog that asks for one line of text under a given title and passes it to an
 * OnTextSubmitListener. Empty input shows an error toast and keeps the dialog open. Cancel only
 * closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class TipDialog extends Dialog {
    private TextView titleView;
    private EditText inputView;
    private Button confirmButton;
    private Button cancelButton;
    private String title;
    private OnTextSubmitListener listener;
    private Context context;

    public interface OnTextSubmitListener {
        public void onSubmit(String text);
    }

    public TipDialog(Context context, String title, OnTextSubmitListener listener) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;
        this.listener = listener;
        this.title = title;

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.frame_tip_dialog);

        this.titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        this.inputView = (EditText) findViewById(R.id.tip);

        this.confirmButton = (Button) findViewById(R.id.btn_sure);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; whitespace-only text is passed on.
                // When no listener is set, non-empty input does nothing and the dialog stays open.
                if ("".equals(inputView.getText().toString())) {
                    TipsToast.showShortError(context, title + "不能为空");
                } else if (listener != null) {
                    // The loading indicator is shown before the listener runs and is not dismissed
                    // here. The dialog closes after the listener returns.
                    DialogHelper.showLoading(context);
                    listener.onSubmit(inputView.getText().toString());

                    dismiss();
                }
            }
        });

        this.cancelButton = (Button) findViewById(R.id.btn_cancle);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
