/*
 * An AlertDialog that shows a single loading message in a custom layout inflated in onCreate. The
 * message is kept in a field until the view exists, so it can be set before or after the dialog is
 * first shown.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.welravia.common_ui.R;

public class LoadingDialog extends AlertDialog  {

    private String message = null;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // A context that implements OnCancelListener, such as an activity, is registered to hear
        // cancellation.
        if (context instanceof DialogInterface.OnCancelListener){
            setOnCancelListener((DialogInterface.OnCancelListener)context);
        }
        message  = getContext().getResources().getString(R.string.msg_load_ing);
    }

    /**
     * This constructor keeps the default outside-touch behaviour and registers no cancel listener.
     */
    public LoadingDialog(Context context,int theme,String message) {
        super(context,theme);
        this.message = message;
    }

    public LoadingDialog(Context context,String message) {
        super(context);
        setCanceledOnTouchOutside(false);
        if(context instanceof DialogInterface.OnCancelListener){
            setOnCancelListener((DialogInterface.OnCancelListener)context);
        }
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v0_custom_loading_dialog);
        messageView = (TextView) findViewById(R.id.tips_loading_msg);
        // Applies whatever message was stored before the view was created.
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        // 在onCreate之前调用时，消息会在onCreate中设置
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    public void setMessageResId(int msgRes){
        setMessage(getContext().getResources().getString(msgRes));
    }
}
