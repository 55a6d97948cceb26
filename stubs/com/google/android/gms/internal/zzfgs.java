/*
 * Stand-in for an internal Google Play services base class (11.x era; not served). Its only
 * subclass in the app, app.core.SpanComparator, overrides g and i, so those are all it declares.
 */
package com.google.android.gms.internal;

public abstract class zzfgs {
    public abstract int g();

    public abstract boolean i();
}
