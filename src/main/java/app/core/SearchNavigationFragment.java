package app.core;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.torsazo.assistant.mcu.ui.search.SearchActivity;
import com.torsazo.companion.ai.R;

/**
 * The search screen's first page: how to get the lite watch ready, and the button that starts the
 * search. The search needs the Bluetooth scan permissions (the location one before Android 12);
 * they are asked for under request code 10, whose grant SearchActivity answers with the scan page.
 */
public class SearchNavigationFragment extends Fragment implements RootFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assist_lite_search_navigation, container, false);
        view.findViewById(R.id.assist_search_start).setOnClickListener(v -> startSearch());
        return view;
    }

    public final void startSearch() {
        SearchActivity activity = (SearchActivity) requireActivity();
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionUtils.hasAllPermissions(activity, permissions)) {
            activity.switchFragmentByKey("key_scan");
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 10);
        }
    }
}
