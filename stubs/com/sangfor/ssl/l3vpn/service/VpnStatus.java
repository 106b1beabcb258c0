// Stand-in for the Sangfor SSL VPN SDK's VpnStatus (com.sangfor.ssl.l3vpn.service): the state the
// stand-in SangforAuth reports through IVpnDelegate.vpnStatusCallback.
package com.sangfor.ssl.l3vpn.service;

public enum VpnStatus {
    VPN_STATUS_UNSTART(0), VPN_STATUS_INIT_OK(1), VPN_STATUS_AUTH_OK(2);

    private final int value;

    VpnStatus(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
