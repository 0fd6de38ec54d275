// Stand-in for Baidu location com.baidu.location.BDLocationListener: receives each fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
