/*
 * Dialog button listener that finishes the activity reached through the ErrorDialogCallback's
 * versionChecker field.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

class ParentFinishListenerAlt implements DialogClickListener {
    final ErrorDialogCallback errorDialogCallback;

    /**
     * The callback is kept only to reach its versionChecker on click.
     */
    ParentFinishListenerAlt(final ErrorDialogCallback errorDialogCallback) {
        this.errorDialogCallback = errorDialogCallback;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // Finishes the activity directly and does not dismiss the dialog.
        this.errorDialogCallback.versionChecker.activity.finish();
    }
}
