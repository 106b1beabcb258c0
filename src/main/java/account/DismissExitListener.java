/*
 * Dialog button listener that dismisses the dialog, then finishes the VersionChecker's activity.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

class DismissExitListener implements DialogClickListener {
    /**
     * The activity is reached through this checker's package-private field.
     */
    final VersionChecker versionChecker;

    DismissExitListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // Dismissing first removes the dialog window before its activity goes away.
        dialog.dismiss();
        this.versionChecker.activity.finish();
    }
}
