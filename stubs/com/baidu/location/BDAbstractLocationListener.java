/*
 * STAND-IN for the Baidu location SDK, which is not served here. Only the members that the app
 * calls. A fix comes from the platform LocationManager (last known position of any provider);
 * there is no address lookup.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
