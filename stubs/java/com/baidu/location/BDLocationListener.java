/* Stand-in for Baidu's location SDK (com.baidu.location, a vendor service not served by any registry): the
 * listener of location results. Written from this project's callers (BaiduLocation.MyLocationListener). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
