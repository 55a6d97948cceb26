/*
 * Declares what a host provides to lifecycle callbacks: the host Activity, starting an activity
 * for a result, and adding and finding LifecycleCallback instances by string tag.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleHost {
    void startActivityForResult(Intent intent, int requestCode);

    <T extends LifecycleCallback> T findCallback(String tag, Class<T> callbackClass);

    Activity getActivity();

    void addCallback(String tag, LifecycleCallback lifecycleCallback);
}
