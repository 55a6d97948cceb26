/*
 * request makes a fresh subject, asks the system, and returns that subject's first emission. The
 * system's callback turns the answers into results and emits them once. Only one request is
 * tracked at a time, because each call to request replaces the pending subject.
 */
package app.core;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view that asks the system for permissions on its activity's behalf and
 * hands the user's answers back as one list, in the order asked.
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "PermissionFragment";
    private static final int REQUEST_CODE = 42;

    private rx.subjects.PublishSubject<List<PermissionResult>> pending;

    /** The activity's permission fragment, added on first use. */
    public static PermissionFragment getInstance(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment at once, so requestPermissions can run right away
            // and later lookups by tag find it.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public rx.Observable<List<PermissionResult>> request(String... permissions) {
        pending = rx.subjects.PublishSubject.create();
        // take(1) makes each caller get one list and then completion. A PublishSubject does not
        // replay, so the caller must subscribe before the system answers.
        rx.Observable<List<PermissionResult>> answer = pending.take(1);
        requestPermissions(permissions, REQUEST_CODE);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        List<PermissionResult> results = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as refused; for example, an empty
            // grantResults array makes every result false.
            results.add(new PermissionResult(permissions[i],
                    i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
        rx.subjects.PublishSubject<List<PermissionResult>> answered = pending;
        // Cleared before emitting, so a request made from inside a subscriber gets its own subject
        // and is not cleared by this answer.
        pending = null;
        answered.onNext(results);
    }
}
