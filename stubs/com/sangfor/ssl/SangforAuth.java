// Stand-in for the Sangfor SSL VPN SDK's SangforAuth (com.sangfor.ssl). No VPN tunnel is built and
// nothing is sent to the VPN address: the outcome is taken from the system property "outside.vpn":
//   "ok" (or unset)  vpnInit and vpnLogin succeed;
//   "init-fail"      vpnInit reports failure (-2) to the delegate;
//   "auth-fail"      vpnInit succeeds, vpnLogin reports failure (-1).
// Each outcome is reported to the delegate given to init(), on the main thread, as the SDK does.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.ssl.l3vpn.service.VpnStatus;

import java.util.HashMap;
import java.util.Map;

public class SangforAuth {

    /** System property that decides how the stand-in VPN behaves. */
    public static final String SETTING = "outside.vpn";

    public static final int RESULT_VPN_INIT_SUCCESS = 1;
    public static final int RESULT_VPN_INIT_FAIL = -2;
    public static final int RESULT_VPN_AUTH_SUCCESS = 2;
    public static final int RESULT_VPN_AUTH_FAIL = -1;
    public static final int RESULT_VPN_AUTH_LOGOUT = 3;
    /** Auth type reported with a success when no further auth step is needed. */
    public static final int AUTH_TYPE_NONE = 17;

    private static SangforAuth instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> loginParams = new HashMap<String, String>();
    private IVpnDelegate delegate;
    private VpnStatus status = VpnStatus.VPN_STATUS_UNSTART;
    private String error = "";
    private boolean initialised;

    public static synchronized SangforAuth getInstance() {
        if (instance == null) {
            instance = new SangforAuth();
        }
        return instance;
    }

    public void init(Application application, Context context, IVpnDelegate delegate, int mode)
            throws SFException {
        if (application == null || delegate == null) {
            throw new SFException("application and delegate are required");
        }
        this.delegate = delegate;
    }

    public void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    /** Starts connecting to host (an IPv4 address as a long) and port; the outcome goes to the delegate. */
    public boolean vpnInit(long host, int port) {
        if (host == 0 || port <= 0) {
            error = "invalid vpn address";
            return false;
        }
        boolean fail = "init-fail".equals(setting());
        initialised = !fail;
        error = fail ? "vpn server unreachable (" + SETTING + "=init-fail)" : "";
        status = fail ? VpnStatus.VPN_STATUS_UNSTART : VpnStatus.VPN_STATUS_INIT_OK;
        report(fail ? RESULT_VPN_INIT_FAIL : RESULT_VPN_INIT_SUCCESS, 0);
        return true;
    }

    /** Starts the login of the given auth type; the outcome goes to the delegate. */
    public boolean vpnLogin(int authType) {
        if (!initialised) {
            error = "vpn not initialised";
            return false;
        }
        boolean fail = "auth-fail".equals(setting());
        if (!fail && authType == 1) {
            String name = loginParams.get("NamePasswordAuth.name");
            if (name == null || name.length() == 0) {
                fail = true;
                error = "user name is empty";
            }
        }
        if (fail) {
            if (error.length() == 0) {
                error = "authentication failed (" + SETTING + "=auth-fail)";
            }
            report(RESULT_VPN_AUTH_FAIL, authType);
        } else {
            error = "";
            status = VpnStatus.VPN_STATUS_AUTH_OK;
            report(RESULT_VPN_AUTH_SUCCESS, AUTH_TYPE_NONE);
        }
        return true;
    }

    public boolean vpnLogout() {
        boolean wasOnline = status == VpnStatus.VPN_STATUS_AUTH_OK;
        status = VpnStatus.VPN_STATUS_UNSTART;
        initialised = false;
        if (wasOnline) {
            report(RESULT_VPN_AUTH_LOGOUT, 0);
        }
        return true;
    }

    public String vpnGeterr() {
        return error;
    }

    public int vpnQueryStatus() {
        return status.intValue();
    }

    private String setting() {
        String value = System.getProperty(SETTING);
        return value == null ? "ok" : value.trim();
    }

    private void report(final int result, final int authType) {
        final IVpnDelegate target = delegate;
        if (target == null) {
            return;
        }
        final VpnStatus current = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.vpnStatusCallback(current);
                target.vpnCallback(result, authType);
            }
        });
    }
}
