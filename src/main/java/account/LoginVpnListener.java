/*
 * Dialog button listener that leaves the VersionChecker's screen for LoginVpnActivity and finishes
 * it.
 */
package account;

import android.content.DialogInterface;
import android.content.Intent;

import app.dialog.DialogHelper.DialogClickListener;
import cn.welravia.wisdom.lorritor.module.login.activity.LoginVpnActivity;

class LoginVpnListener implements DialogClickListener {
    final VersionChecker versionChecker;

    LoginVpnListener(final VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
    }

    @Override
    public void onClick3(final DialogInterface dialog, final int which) {
        // The new screen is started from the checker's activity before finishing it, so Back does
        // not return to the finished screen.
        this.versionChecker.activity.startActivity(new Intent(this.versionChecker.activity, LoginVpnActivity.class));
        // The dialog itself is not dismissed here.
        this.versionChecker.activity.finish();
    }
}
