/*
 * Dialog button listener that dismisses the dialog and then finishes the activity held by the
 * given VersionChecker.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

/**
 * Reaches the activity through VersionChecker's package-private field, which listeners in this
 * package can read.
 */
class CancelFinishListener implements DialogClickListener {
    final VersionChecker versionChecker;

    CancelFinishListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // Dismissing before finish removes the dialog window while its activity still exists.
        dialog.dismiss();
        this.versionChecker.activity.finish();
    }
}
