// Stand-in for the old hidden platform class android.net.vpn.VpnManager, of which the app only
// opens the system VPN settings screen.
package android.net.vpn;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class VpnManager {

    private final Context context;

    public VpnManager(Context context) {
        this.context = context;
    }

    public void startSettingsActivity() {
        Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
