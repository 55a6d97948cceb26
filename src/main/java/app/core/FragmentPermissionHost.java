/*
 * Adapts a Fragment to the ContextProvider contract by forwarding context lookup, permission
 * rationale checks and activity launches to that fragment.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FragmentPermissionHost extends ContextProvider {

    public Fragment fragment;

    public FragmentPermissionHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to a host, as Fragment.getContext does.
        return fragment.getContext();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
