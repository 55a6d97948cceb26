package com.torsazo.ticwear.wristband;

import android.app.Application;
import android.os.Bundle;

import com.torsazo.ticwear.wristband.connect.service.DataSyncService;
import com.torsazo.ticwear.wristband.ui.pair.PairSelectActivity;

import app.core.AppContext;
import app.core.BandFragment;
import app.core.Component;
import app.core.UpgradeStateStore;

/**
 * The band as a device kind of the multi-device host ("tic_band"): added once a band is paired,
 * when the home shows its card (BandFragment, for the paired band's address); opening it starts
 * the band's pairing, and removing it forgets the paired band.
 */
public class BandComponent implements Component {
    private static final BandComponent INSTANCE = new BandComponent();

    private final Bundle extras = new Bundle();

    public static BandComponent getInstance() {
        return INSTANCE;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String getDeviceType() {
        return "tic_band";
    }

    @Override
    public void release() {
        DataSyncService.forgetBoundDevice(AppContext.get());
    }

    @Override
    public boolean isAdded() {
        return UpgradeStateStore.getCurrentDevice() != null;
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public Class<?> getCardFragmentClass() {
        return isAdded() ? BandFragment.class : null;
    }

    @Override
    public Bundle getBundle() {
        extras.putString("mac_address", UpgradeStateStore.getCurrentDevice().getMacAddress());
        return extras;
    }

    @Override
    public void start() {
        PairSelectActivity.start(AppContext.get());
    }
}
