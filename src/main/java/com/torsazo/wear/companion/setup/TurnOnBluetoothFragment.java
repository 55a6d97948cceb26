/*
 * Shows a button that asks the default Bluetooth adapter to turn on and, while started, listens
 * for adapter state broadcasts; a STATE_ON report calls btEnable on the hosting activity. The host
 * must implement StateCallback, since onAttach casts it. The receiver is registered in onStart and
 * unregistered in onStop, so a change while the fragment is stopped is not seen.
 */
package com.torsazo.wear.companion.setup;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;

/**
 * Shown while Bluetooth is off: the button turns it on, and once the adapter reports it on the
 * host (a StateCallback) goes on with btEnable.
 */
public class TurnOnBluetoothFragment extends Fragment {

    private StateCallback mStateCallback;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as off and is ignored, as are the turning-on
            // and turning-off states.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {
                mStateCallback.btEnable();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement StateCallback fails here with a ClassCastException.
        mStateCallback = (StateCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turn_on_bluetooth, container, false);
        view.findViewById(R.id.turn_on_bt_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only makes the request; the outcome arrives later through the receiver.
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(mStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(mStateReceiver);
        super.onStop();
    }
}
