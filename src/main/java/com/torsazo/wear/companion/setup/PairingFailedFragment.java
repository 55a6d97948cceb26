/*
 * Shows the pairing-failure screen with a retry button and an optional help button. Retry passes
 * the device from the "pair_device_data" argument back to the host activity's pairDevice. Help
 * opens BrowserActivity on a guide page.
 */
package com.torsazo.wear.companion.setup;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;

import app.core.AppNameUtils;

public class PairingFailedFragment extends Fragment {

    private StateCallback mStateCallback;

    /**
     * The host activity must implement StateCallback, or the cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mStateCallback = (StateCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pairing_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once when the view is created; every retry passes this same device, which is null
        // if the argument was not supplied.
        final BluetoothDevice bluetoothDevice = getArguments().getParcelable("pair_device_data");
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateCallback.pairDevice(bluetoothDevice);
            }
        });
        view.findViewById(R.id.video_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", "http://companion.example/watch/guide_2.html#pair");
                startActivity(intent);
            }
        });
        // INVISIBLE keeps the button's space in the layout, so the screen keeps its shape when
        // help is hidden.
        if (AppNameUtils.shouldHideVideoHelp(getActivity())) {
            view.findViewById(R.id.video_help).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.video_help).setVisibility(View.VISIBLE);
        }
    }
}
