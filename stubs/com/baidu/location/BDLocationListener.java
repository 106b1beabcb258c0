// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): receives the fixes
// that LocationClient delivers on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
