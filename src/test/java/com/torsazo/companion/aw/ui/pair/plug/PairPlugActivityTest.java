package com.torsazo.companion.aw.ui.pair.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.standin.SmartPlug;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import app.core.ConfigRequest;
import app.core.LocalPlugApi;
import app.core.PlugConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * From the host home: add device, the plug, the pairing steps up to the home network's
 * password, and the plug's join. A wrong password keeps the plug out of the cloud and the pairing
 * ends on its failure page; started over with the right one, the plug is bound in the cloud with
 * the name, icon and time zone chosen, and the home shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PairPlugActivityTest.ShadowWifiNetwork.class)
public class PairPlugActivityTest {
    /** The plug's own hotspot while it waits to be set up. */
    private static final String HOTSPOT = "TicLife_Plug_5C1A";
    private static final String HOME_WIFI = "Villa-Rosa";

    private final Application app = RuntimeEnvironment.getApplication();
    /** The clock of the pairing's timed work (the plug's bind status is polled every 3 s). */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<PairPlugActivity> controller;
    private PairPlugActivity pairing;

    @Test
    public void aPlugWithAWrongPasswordFailsAndWithTheRightOneJoinsTheCloudAndTheHome() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        SmartPlug.get().addNetwork(HOME_WIFI, -40, 2, 4, "secret");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        phoneJoins(HOME_WIFI, 1);

        HomeActivity home = AwTestViews.openHome();
        home.findViewById(R.id.iv_toolbar_right).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(PairDeviceMainActivity.class.getName(), list.getComponent().getClassName());
        PairDeviceMainActivity add = Robolectric.buildActivity(PairDeviceMainActivity.class, list).setup().visible().get();
        // The smart plug is the type list's sixth kind.
        View entry = AwTestViews.firstEntryOfType(add, 5);
        View button = entry.findViewById(R.id.btn_add_device);
        (button != null ? button : entry).performClick();
        Intent pairPlug = shadowOf(add).getNextStartedActivity();
        assertEquals(PairPlugActivity.class.getName(), pairPlug.getComponent().getClassName());
        controller = Robolectric.buildActivity(PairPlugActivity.class, pairPlug).setup().visible();
        pairing = controller.get();
        ShadowLooper.idleMainLooper();
        // A first plug: the location step, skipped by its hint.
        assertTitle(R.string.add_plug_title_step_0);
        tap(R.id.tv_plug_hint);

        toWifiStep();
        join("guess");
        // The plug took the network but could not join it: never bound, the pairing gives up.
        assertTitle(R.string.add_plug_title_step_fail);
        assertNull(SmartHomeCloud.get().device(1));

        tap(R.id.bt_plug);
        toWifiStep();
        join("secret");
        assertTitle(R.string.congratulations);
        JsonObject plug = SmartHomeCloud.get().device(1);
        assertEquals("Desk lamp", plug.get("name").getAsString());
        assertEquals("fan", plug.get("displayType").getAsString());
        assertEquals("Europe/Berlin", plug.get("timezone").getAsString());

        tap(R.id.bt_plug);
        Intent back = shadowOf(pairing).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, back).setup().visible().get();
        KidsCloudSignIn.waitFor(() -> AwTestViews.hasText(after.getWindow().getDecorView(), "Desk lamp"));
    }

    @Test
    public void aConfigThatCannotReachThePlugEndsInAnError() {
        // The phone is no longer on the plug's hotspot: nothing answers at the plug's address.
        String plug = System.getProperty(LocalPlugApi.BASE_URL_PROPERTY);
        System.setProperty(LocalPlugApi.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            TestSubscriber<PlugConfigResponse> config = new TestSubscriber<>();
            new LocalPlugApi().fetchConfig(new ConfigRequest(), null).subscribe(config);
            assertEquals(1, config.getOnErrorEvents().size());
        } finally {
            if (plug == null) {
                System.clearProperty(LocalPlugApi.BASE_URL_PROPERTY);
            } else {
                System.setProperty(LocalPlugApi.BASE_URL_PROPERTY, plug);
            }
        }
    }

    /**
     * From the plug-in step to the home network's password: the user joins the plug's hotspot in
     * the system's Wi-Fi settings, and names the plug, picks its icon and time zone while the plug
     * lists the networks it sees.
     */
    private void toWifiStep() throws Exception {
        assertTitle(R.string.add_plug_title_step_1);
        tap(R.id.bt_plug);
        tap(R.id.bt_plug);
        // From Android 10 on the user joins the hotspot in the system settings.
        assertTitle(R.string.add_plug_title_step_manual);
        tap(R.id.bt_plug);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(pairing).getNextStartedActivity().getAction());
        phoneJoins(HOTSPOT, 7);
        Set<ConnectivityManager.NetworkCallback> before = networkRequests();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTitle(R.string.add_plug_title_step_5);
        grantRequestedNetwork(before);

        ((EditText) pairing.findViewById(R.id.et_rename_device)).setText("Desk lamp");
        tap(R.id.bt_rename_next);
        GridView icons = pairing.findViewById(R.id.grid_icon);
        AwTestViews.relayout(icons);
        // The icons of a plug: outlet, light, table lamp, floor lamp, fan...
        icons.getChildAt(4).performClick();
        tap(R.id.bt_customize_icon);
        assertTitle(R.string.select_timezone);
        tap(R.id.timezone_ll);
        ListView zones = pairing.findViewById(R.id.list_time_zone);
        KidsCloudSignIn.waitFor(() -> zones.getAdapter() != null);
        // Shanghai, Tokyo, London, Berlin...
        zones.performItemClick(null, 3, 3);
        tap(R.id.bt_plug);
        TextView network = pairing.findViewById(R.id.tv_plug_wifi_ssid);
        KidsCloudSignIn.waitFor(() -> HOME_WIFI.contentEquals(network.getText()));
    }

    /**
     * The password typed and sent: the plug takes the network and leaves its hotspot (the phone
     * goes back to its home network, as Android does), and the pairing polls the cloud for it.
     */
    private void join(String password) throws Exception {
        ((EditText) pairing.findViewById(R.id.et_plug_join_wifi_pwd)).setText(password);
        Set<ConnectivityManager.NetworkCallback> before = networkRequests();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            tap(R.id.bt_plug_join_wifi);
            assertTitle(R.string.add_plug_title_step_8);
            grantRequestedNetwork(before);
            clock.triggerActions();
            ShadowLooper.idleMainLooper();
            phoneJoins(HOME_WIFI, 1);
            TextView title = pairing.findViewById(R.id.tv_toolbar_title);
            for (int poll = 0; poll < 30 && pairing.getString(R.string.add_plug_title_step_8)
                    .contentEquals(title.getText()); poll++) {
                clock.advanceTimeBy(3, TimeUnit.SECONDS);
                ShadowLooper.idleMainLooper();
            }
            // The plug's name, icon and time zone go to the cloud once it is bound.
            clock.triggerActions();
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
    }

    private void tap(int id) {
        pairing.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertTitle(int title) {
        TextView shown = pairing.findViewById(R.id.tv_toolbar_title);
        assertEquals(pairing.getString(title), shown.getText().toString());
    }

    /** The phone's Wi-Fi joins the network with this name, as the system reports it. */
    private void phoneJoins(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private Set<ConnectivityManager.NetworkCallback> networkRequests() {
        return new HashSet<>(shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getNetworkCallbacks());
    }

    /** As the system does: the Wi-Fi network the app asked for since then is available to it. */
    private void grantRequestedNetwork(Set<ConnectivityManager.NetworkCallback> before) {
        for (ConnectivityManager.NetworkCallback callback : networkRequests()) {
            if (!before.contains(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(7));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A network's name lookup, which Android does through its own resolver, goes to this host's (the
     * phone's one network).
     */
    @Implements(Network.class)
    public static class ShadowWifiNetwork extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            return InetAddress.getAllByName(host);
        }
    }
}
