/*
 * Confirmation dialog with a fixed title that shows the given text and reports the choice through
 * ConfirmListener. Cancel reports false and confirm reports true, and either one then closes the
 * dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

/**
 * 是否选择
 */
public class YesNoDialog extends Dialog {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 内容
     */
    private TextView contentView;


    /**
     * 确定
     */
    private Button sureButton;

    /**
     * 取消
     */
    private Button cancelButton;

    private Context context;

    private ConfirmListener confirmListener;

    private String content;

    public YesNoDialog(Context context, String content, ConfirmListener confirmListener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.confirmListener = confirmListener;
        this.content = content;
        initView();
    }


    /**
     * The dialog keeps Dialog's default cancelable setting, so the back key closes it without
     * calling the listener.
     */
    private void initView() {
        setContentView(R.layout.yes_or_no_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("操作确认");
        contentView = (TextView) findViewById(R.id.tv_cont);
        contentView.setText(content);
        cancelButton = (Button) findViewById(R.id.btn_cancer);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmListener is used without a null check, so it must be non-null, and it is
                // called before dismiss.
                confirmListener.onResult(false);
                dismiss();
            }
        });

        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onResult(true);
                dismiss();
            }
        });
    }

    public interface ConfirmListener{
        public void onResult(boolean confirm);
    }

}
