package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * What a permission request runs against: an activity, a fragment or a plain context.
 * Hosts start an intent for a result under either name; each name hands on to the other, so a
 * host overrides one of them.
 */
public abstract class ContextProvider {

    public abstract Context getContext();

    public abstract boolean shouldShowRequestPermissionRationale(String permission);

    public void startActivityForResult(Intent intent, int requestCode) {
        startIntent(intent, requestCode);
    }

    public void startIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
