/*
 * Dialog button listener that dismisses the dialog and then finishes the VersionChecker's
 * activity.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

class QuitListener implements DialogClickListener {
    /**
     * The activity comes from the checker's package-private field.
     */
    final VersionChecker versionChecker;

    QuitListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before its activity finishes.
        dialog.dismiss();
        this.versionChecker.activity.finish();
    }
}
