package app.core;

import android.os.IInterface;

/**
 * Binder interface of the location service's device orientation listener.
 */
public interface DeviceOrientationListener extends IInterface {
}
