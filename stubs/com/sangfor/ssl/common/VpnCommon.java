// Stand-in for the Sangfor SSL VPN SDK's VpnCommon (com.sangfor.ssl.common): address helper.
package com.sangfor.ssl.common;

public class VpnCommon {

    /** "a.b.c.d" as the long a*2^24 + b*2^16 + c*2^8 + d; 0 for anything else. */
    public static long ipToLong(String ip) {
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        long value = 0;
        try {
            for (String part : parts) {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return 0;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }
}
