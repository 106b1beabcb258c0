/*
 * Dialog button listener that dismisses the dialog and finishes the VersionChecker's activity.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

class ExitListener implements DialogClickListener {
    /**
     * The activity is read from this checker's package-private field.
     */
    final VersionChecker versionChecker;

    ExitListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before its owning activity finishes.
        dialog.dismiss();
        this.versionChecker.activity.finish();
    }
}
