// Stand-in for the Sangfor SSL VPN SDK's IVpnDelegate (com.sangfor.ssl): the callbacks SangforAuth
// makes. Result codes used by the stand-in: 1 init success, -2 init failure, 2 auth success (with
// auth type 17 when no further step is needed), -1 auth failure, 3 logged out.
package com.sangfor.ssl;

import com.sangfor.ssl.l3vpn.service.VpnStatus;

public interface IVpnDelegate {

    void vpnCallback(int vpnResult, int vpnAuthType);

    void vpnRndCodeCallback(byte[] rndCode);

    void vpnStatusCallback(VpnStatus status);
}
