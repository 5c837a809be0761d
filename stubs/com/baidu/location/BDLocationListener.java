/* Stand-in for the Baidu location SDK (a device, not rebuilt): just the members this app calls. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
