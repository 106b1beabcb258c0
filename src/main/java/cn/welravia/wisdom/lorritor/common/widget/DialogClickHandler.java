/*
 * Dispatches an AlertDialog button message to the OnClickListener carried in msg.obj, passing the
 * weakly held dialog, which may be null once it has been collected. It never dismisses the dialog
 * itself.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DialogClickHandler  extends Handler
{
    private WeakReference<DialogInterface> dialogRef;

    public DialogClickHandler(DialogInterface dialog) {
        this.dialogRef = new WeakReference<DialogInterface>(dialog);
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                break;
        }
    }
}
