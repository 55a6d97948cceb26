package com.torsazo.assistant.mcu.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("torsazo.litewatch.device");
        ReportKeys.engine.disconnect();
    }

    /**
     * J79 from the app's start: signed in, the home's add-device button opens the device list, whose
     * TicWatch GTX entry (the lite watch, "ticlite") opens the QR scan; the code read finds the watch
     * on the search's scan page and binds it.
     */
    @Test
    public void theWatchTheQrCodeNamesIsFoundAndBound() throws Exception {
        System.setProperty("torsazo.litewatch.device", "C0:11:22:33:44:55:TicWatch Lite");
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_toolbar_right).performClick();
        PairDeviceMainActivity pair = Robolectric.buildActivity(PairDeviceMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // The watch type (the first), then its TicWatch GTX entry.
        RecyclerView types = pair.findViewById(R.id.device_type_rcv);
        relayout(types);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView entries = pair.findViewById(R.id.device_category_rcv);
        relayout(entries);
        AwTestViews.findText(entries, pair.getString(R.string.ticwatch_gtx)).performClick();
        Intent scanIntent = shadowOf(pair).getNextStartedActivity();
        assertEquals("ticlite", scanIntent.getStringExtra("lite_device_type"));
        ScanQrActivity scan = Robolectric.buildActivity(ScanQrActivity.class, scanIntent).setup().get();

        // The camera shows the watch's code.
        AwTestViews.showQrCode(scan.qrReaderView, "C0:11:22:33:44:55");

        Intent search = shadowOf(scan).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();

        assertTrue(ReportKeys.engine.isConnected());
        assertEquals("C0:11:22:33:44:55", AppContext.get()
                .getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE).getString("bind_info", null));
        assertEquals("TicWatch Lite is paired", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static void relayout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void onlyAGrantedScanPermissionOpensTheScanPageWhereTheWatchTappedIsBound() {
        System.setProperty("torsazo.litewatch.device", "C0:11:22:33:44:66:TicWatch GTH");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(host, "ticlite_gth");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.assist_search_start).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.assist_scan_list));

        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.assist_scan_list);
        assertEquals(1, list.getCount());
        assertEquals("TicWatch GTH", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);

        assertTrue(ReportKeys.engine.isConnected());
        assertEquals("C0:11:22:33:44:66", AppContext.get()
                .getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE).getString("bind_info", null));
        assertTrue(activity.isFinishing());
    }
}
