/*
 * Dialog button listener that starts a fresh automatic version check on the held VersionChecker.
 */
package account;

import android.content.DialogInterface;

import app.dialog.DialogHelper.DialogClickListener;

class RetryListener implements DialogClickListener {
    final VersionChecker versionChecker;

    RetryListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // Passing null means no outside callback is told the outcome; the checker alone handles
        // it.
        this.versionChecker.checkForUpdateWithCallback(null);
    }
}
