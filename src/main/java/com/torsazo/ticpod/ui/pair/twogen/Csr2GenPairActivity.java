/*
 * Hosts the pairing flow for one device type. The static start method launches it with an integer
 * type, and onCreate reads that type and binds PairService. Once the binder arrives, the launch
 * intent decides which fragment fills the container: a "pair_filter_device" extra selects the
 * pairing screen for that device, and its absence selects the scan screen. The bound service stays
 * in pairService until the connection drops or onDestroy unbinds it.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatDelegate;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.service.PairService;

import app.core.BaseActivity;
import app.core.IdRes2;
import app.core.LayoutRes2;
import app.core.Logger2;
import app.core.PairingFragment;
import app.core.ScanFragment;

public class Csr2GenPairActivity extends BaseActivity {
    public PairService pairService;
    public int type;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so that
        // AppCompat can use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /********************* base method *********************/
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, com.torsazo.ticpod.ui.pair.twogen.Csr2GenPairActivity.class);
        // Needed because context may not be an Activity, and a non-Activity context cannot start
        // an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public String getPageName() {
        return "Csr2GenPairActivity";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.activityCsr2GenPair;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is passed unchanged to whichever fragment is created.
        type = getIntent().getIntExtra("type", 0);
        initPage();
        Logger2.debug("Csr2GenPairActivity", "onCreate: "+type);
        // The fragment choice waits for the binding, so no fragment is shown until
        // onServiceConnected runs.
        bindService(new Intent(this, PairService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    public PairService getPairService() {
        return pairService;
    }

    /**
     * Auto-connect is switched off before either screen is shown. A fragment is added only when
     * none of that class exists yet, so a repeated service connection does not stack a second
     * copy.
     */
    public final void handleIntent(Intent intent) {
        if (pairService!=null) {
            pairService.getPairManager().setAutoConnectEnabled(false);
        }
        PairFilterDevice device = intent.getParcelableExtra("pair_filter_device");
        if (device==null) {
            ScanFragment fragment = (ScanFragment) findFragment(ScanFragment.class);
            if (fragment==null) {
                replaceFragment(IdRes2.fragmentContainer, ScanFragment.newInstance(type));
            }
        } else {
            PairingFragment fragment = (PairingFragment) findFragment(PairingFragment.class);
            if (fragment==null) {
                replaceFragment(IdRes2.fragmentContainer, PairingFragment.newInstance(type, device));
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PairService.LocalBinder binder = (PairService.LocalBinder) service;
            pairService = binder.getService();
            // The launch intent is handled only after pairService is set, so handleIntent can
            // reach the pair manager.
            handleIntent(getIntent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pairService = null;
        }
    };
}
