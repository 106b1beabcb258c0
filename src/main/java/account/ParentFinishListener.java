/*
 * Dialog button listener that finishes the activity reached through the ErrorDialogCallback's
 * versionChecker field.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

class ParentFinishListener implements DialogClickListener {
    final ErrorDialogCallback errorDialogCallback;

    /**
     * The callback is stored only to reach its versionChecker when the button is clicked.
     */
    ParentFinishListener(final ErrorDialogCallback errorDialogCallback) {
        this.errorDialogCallback = errorDialogCallback;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // Finishes the activity without dismissing the dialog first.
        this.errorDialogCallback.versionChecker.activity.finish();
    }
}
