package app.core;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleHost {
    void startActivityForResult(Intent intent, int i);

    <T extends LifecycleCallback> T findCallback(String str, Class<T> cls);

    Activity getActivity();

    void addCallback(String str, LifecycleCallback lifecycleCallback);
}
