// Stand-in for the Sangfor SSL VPN SDK's SFException (com.sangfor.ssl): thrown by SangforAuth.init
// when it is given no application or delegate.
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
