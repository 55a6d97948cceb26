package com.torsazo.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.assistant.mcu.ui.search.SearchActivity;
import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.UserManager;

/**
 * The lite-watch jobs' start: signed in (unless a test signed a user in already), the multi-device
 * home's add-device list pairs a lite watch by its QR code; back on the home, the watch's card opens
 * its home, whose rows open the watch's screens.
 */
public final class LiteHome {
    public static final String WATCH = "TicWatch Lite";

    private LiteHome() {
    }

    /** Pairs the watch through the entry labelled entry (R.string.ticwatch_gtx or ticwatch_gth); the home, back in front. */
    public static ActivityController<HomeActivity> pair(int entry) throws Exception {
        System.setProperty("torsazo.litewatch.device", "C0:11:22:33:44:55:" + WATCH);
        if (TextUtils.isEmpty(UserManager.getUserId())) {
            KidsCloudSignIn.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(home);
        controller.pause().stop();
        // The watch type (the first), then the lite watch's entry.
        RecyclerView types = pair.findViewById(R.id.device_type_rcv);
        relayout(types);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView entries = pair.findViewById(R.id.device_category_rcv);
        relayout(entries);
        AwTestViews.findText(entries, pair.getString(entry)).performClick();
        ScanQrActivity scan = Robolectric.buildActivity(ScanQrActivity.class,
                shadowOf(pair).getNextStartedActivity()).setup().get();
        // The camera shows the watch's code; the search finds the watch and binds it.
        AwTestViews.showQrCode(scan.qrReaderView, "C0:11:22:33:44:55");
        Robolectric.buildActivity(SearchActivity.class, shadowOf(scan).getNextStartedActivity()).setup();
        pair.finish();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps the watch's card on the host: the watch's home. */
    public static MainActivity openHome(HomeActivity host) throws Exception {
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(host.getWindow().getDecorView(), WATCH) != null);
        AwTestViews.findText(host.getWindow().getDecorView(), WATCH).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null || !MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the card opened " + intent);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the row labelled label on the watch's home: the screen it opens. */
    public static <T extends Activity> T tapRow(MainActivity home, Class<T> screen, int label) {
        AwTestViews.findText(home.getWindow().getDecorView(), home.getString(label)).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the row opened " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Pairs a TicWatch GTX, opens its home and taps the row labelled label: the screen it opens. */
    public static <T extends Activity> T openScreen(Class<T> screen, int label) throws Exception {
        return openScreen(R.string.ticwatch_gtx, screen, label);
    }

    public static <T extends Activity> T openScreen(int entry, Class<T> screen, int label) throws Exception {
        return tapRow(openHome(pair(entry).get()), screen, label);
    }

    private static void relayout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
