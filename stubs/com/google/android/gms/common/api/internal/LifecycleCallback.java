/*
 * Stand-in for Google Play services' LifecycleCallback (11.x era; the GMS client library is not
 * on the class path): the base of callbacks that a lifecycle host (app.core.LifecycleHost) keeps
 * by tag. Nothing in the app extends it or calls into it beyond the host's lookups.
 */
package com.google.android.gms.common.api.internal;

public class LifecycleCallback {
}
