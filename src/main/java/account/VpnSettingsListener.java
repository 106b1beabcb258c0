/*
 * Dialog button listener that tries to open the platform VPN settings screen from the
 * VersionChecker's activity.
 */
package account;

import android.content.DialogInterface;
import android.net.vpn.VpnManager;

import app.dialog.DialogHelper.DialogClickListener;

class VpnSettingsListener implements DialogClickListener {
    final VersionChecker versionChecker;

    VpnSettingsListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        try {
            // Any Exception from building the manager or launching settings is swallowed, so a
            // failed launch leaves the click with no visible effect and the dialog unchanged.
            new VpnManager(this.versionChecker.activity).startSettingsActivity();
        } catch (Exception e) {
        }
    }
}
