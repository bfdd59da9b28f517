// Stand-in for Baidu location SDK (not served here): the listener LocationClient hands each location result to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
