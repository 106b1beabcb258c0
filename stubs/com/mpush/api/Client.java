// Stand-in for the MPush client library's Client (com.mpush.api): the long-lived push connection
// that the app's MPushClientManager starts, checks and stops. It is an interface; the app side
// supplies the connection behind it (there is no push server here).
package com.mpush.api;

public interface Client {

    void start();

    void stop();

    boolean isRunning();

    /** Sends a heartbeat; false when the connection is gone. */
    boolean healthCheck();
}
