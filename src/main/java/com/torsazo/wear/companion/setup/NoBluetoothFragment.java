/*
 * Shows a static screen inflated from fragment_no_bluetooth, with no state or behaviour beyond
 * that layout.
 */
package com.torsazo.wear.companion.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;

public class NoBluetoothFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_bluetooth, container, false);
    }

}
