package app.core;

import android.os.IInterface;

/**
 * Binder interface of a wrapped remote object (descriptor com.google.android.gms.dynamic.IObjectWrapper).
 */
public interface IObjectWrapper extends IInterface {
}
