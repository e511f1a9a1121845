// Stand-in for Baidu location's BDLocationListener: LocationClient hands it each fix on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
