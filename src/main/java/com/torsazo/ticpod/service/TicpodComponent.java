package com.torsazo.ticpod.service;

import android.app.Application;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import app.core.HeadsetStateUtils;
import app.core.TicpodPairFragment;
import com.torsazo.companion.aw.ui.ticpod.TicPodsDeviceCardFragment;

import java.util.Collections;
import java.util.List;

import app.core.AppContext;
import app.core.Component;
import app.core.TicPodHelper;

/**
 * The second-generation earbuds as a device kind of the multi-device host ("ticpod"): added once
 * the user picked the "ticpod" entry on the add-device list; from then on the earbud pair service
 * runs, which watches for the case being opened and offers pairing, battery and reconnect popups.
 * Its card shows while TicPods 2 series earbuds are bonded, else the first generation's while the
 * entry's flag is set.
 */
public class TicpodComponent implements Component {
    private static final TicpodComponent INSTANCE = new TicpodComponent();

    private TicpodComponent() {
        init(AppContext.get());
    }

    public static TicpodComponent getInstance() {
        return INSTANCE;
    }

    @Override
    public Bundle getExtras() {
        // The card's arguments: the bonded earbuds ("params") and their name ("params2").
        // A new bundle read afresh each time, so earbuds unpaired since drop their card while a
        // card already shown keeps the arguments it was given.
        Bundle extras = new Bundle();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (HeadsetStateUtils.isTicpods2Series(device.getName())) {
                    extras.putParcelable("params", device);
                    extras.putString("params2", device.getName());
                }
            }
        }
        return extras;
    }

    @Override
    public String getDeviceType() {
        return "ticpod";
    }

    @Override
    public List<?> getItems() {
        return Collections.emptyList();
    }

    @Override
    public String[] getTags() {
        return new String[0];
    }

    @Override
    public void release() {
        AppContext.get().stopService(new Intent(AppContext.get(), PairService.class));
    }

    @Override
    public boolean isAdded() {
        return TicPodHelper.isTicpodAdded(AppContext.get());
    }

    /** Earbuds added before: their pair service runs again with the app. */
    @Override
    public void init(Application application) {
        if (isAdded()) {
            start();
        }
    }

    @Override
    public Class<?> getCardFragmentClass() {
        // The TicPods 2 card is built around bonded TicPods 2 series earbuds, which pairing them (the
        // add-device list's TicPods 2 entries or a fast-pair popup) leaves; without them, the "ticpod"
        // entry's flag shows the first-generation card.
        if (getExtras().containsKey("params")) {
            return TicpodPairFragment.class;
        }
        return isAdded() ? TicPodsDeviceCardFragment.class : null;
    }

    /** Starts the earbud pair service. */
    @Override
    public void start() {
        AppContext.get().startService(new Intent(AppContext.get(), PairService.class));
    }
}
