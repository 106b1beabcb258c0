/*
 * Dialog with the FullDialogStyle theme whose constructor only sets the custom_address_dialog
 * layout; it adds no behavior of its own.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.welravia.wisdom.lorritor.R;

public class CustomAddressDialog extends Dialog {
    public CustomAddressDialog(Context context) {
        super(context, R.style.FullDialogStyle);
        setDialogLayout();
    }

    private void setDialogLayout() {
        setContentView(R.layout.custom_address_dialog);

    }


}
