package com.torsazo.companion.ticpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.watch.WatchMessages;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.TransmitionClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.core.AccountSettings;
import app.core.MessageEvent;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class PaymentCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The intent the home screen's bank card entry starts: the entry shows when the watch has NFC,
     * and opens the payment centre while the watch is connected.
     */
    private Intent bankCardEntryIntent() {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("wear_has_nfc_feature", true).commit();
        Activity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TransmitionClient.getInstance().setIsConnected(true);

        RecyclerView grid = home.findViewById(R.id.main_recycler_view);
        String label = app.getString(R.string.label_bank_card);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (AwTestViews.hasText(item, label)) {
                item.performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no bank card entry on the home screen among " + grid.getChildCount()
                + " of " + grid.getAdapter().getItemCount());
    }

    @Test
    public void withoutABoundPhoneTheBankCardEntryAsksToBindOne() {
        // AccountSettings is a process-wide singleton; another test of this class may have bound one.
        AccountSettings.getInstance(app).setPhoneNumber(null);
        PaymentCenterActivity activity = Robolectric.buildActivity(PaymentCenterActivity.class,
                bankCardEntryIntent()).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(BindPhoneNumberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAPhoneAndTheWatchTheEmptyCardListOffersToAddACard() {
        AccountSettings.getInstance(app).setPhoneNumber("13800000000");
        PackageInfo union = new PackageInfo();
        union.packageName = "com.unionpay.tsmbleuniteservice";
        shadowOf(app.getPackageManager()).installPackage(union);

        PaymentCenterActivity activity = Robolectric.buildActivity(PaymentCenterActivity.class,
                bankCardEntryIntent()).setup().get();
        // The watch answers the device-info request: keyguard set, so payments are enabled.
        MessageDispatcher.dispatchMessage(watchMessage("/ticpay/device_info",
                "SEID01A000000333010101FFFF~@~@true~@false"), app);
        shadowOf(Looper.getMainLooper()).idle();

        // The add-on lists no card: the screen offers to add one, and the watch gets the empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_warning).getVisibility());

        activity.findViewById(R.id.layout_add).performClick();
        assertEquals(BankSupportListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static MessageEvent watchMessage(final String path, final String data) {
        return WatchMessages.event("watch", path, data.getBytes(StandardCharsets.UTF_8));
    }
}
