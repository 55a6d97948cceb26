/*
 * Lists the lite watches found by the hosting SearchActivity's presenter and binds the one the
 * user picks. Each entry is a two-string array: index 0 is matched against a QR code ignoring
 * case, and index 1 is the name that is shown and also matched. A qr_code extra that matches an
 * entry binds it at once and skips the list. Binding passes the entry and the activity's
 * liteDeviceType to the presenter, then finishes the activity.
 */
package com.torsazo.assistant.mcu.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.ai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's scan page: the lite watches in reach; the one tapped is bound. Opened from
 * the QR scan, the watch whose address or name the code gave (qr_code) is bound as soon as it is
 * found.
 */
public class ScanFragment extends Fragment {

    public final List<String[]> found = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assist_lite_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchActivity activity = (SearchActivity) requireActivity();
        // The search runs each time the view is created, and its results are appended to found.
        found.addAll(activity.getSearchPresenter().search());
        String qrCode = activity.getIntent().getStringExtra("qr_code");
        if (!TextUtils.isEmpty(qrCode)) {
            for (String[] watch : found) {
                // Index 0 is compared ignoring case and index 1 exactly; the first match is bound.
                if (qrCode.equalsIgnoreCase(watch[0]) || qrCode.equals(watch[1])) {
                    bind(watch);
                    // bind finishes the activity, so the list is never built.
                    return;
                }
            }
        }
        TextView state = view.findViewById(R.id.assist_scan_state);
        // An empty search shows the none-found text above an empty list.
        state.setText(found.isEmpty() ? R.string.assist_lite_none_found : R.string.assist_lite_pick_watch);
        List<String> names = new ArrayList<>();
        for (String[] watch : found) {
            // Names are added in the order of found, so a list position indexes found directly.
            names.add(watch[1]);
        }
        ListView list = view.findViewById(R.id.assist_scan_list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, item, position, id) -> bind(found.get(position)));
    }

    /**
     * The presenter gets index 0, the name and the device type; the toast shows the name, and
     * finishing ends the search screen.
     */
    public final void bind(String[] watch) {
        SearchActivity activity = (SearchActivity) requireActivity();
        activity.getSearchPresenter().bind(watch[0], watch[1], activity.liteDeviceType);
        Toast.makeText(activity, getString(R.string.assist_lite_bound, watch[1]), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
