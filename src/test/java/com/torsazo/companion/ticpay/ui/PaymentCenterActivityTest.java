package com.torsazo.companion.ticpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivityTest;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AccountSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class PaymentCenterActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:02";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    /**
     * The intent the home screen's bank card entry starts: the entry shows once the watch reports
     * NFC (setup hears it as the watch reconnects), and opens the payment centre while it is connected.
     */
    private Intent bankCardEntryIntent() throws InterruptedException {
        WatchLink.get().setWatchInfo("TicWatch Pro", true);
        SetupActivityTest.pairedBefore(WATCH, "TicWatch Pro");
        MainActivity home = HomeStart.start();
        SetupActivityTest.reconnect(home, WATCH, "TicWatch Pro");
        return HomeStart.tapEntry(home, R.string.label_bank_card);
    }

    @Test
    public void withoutABoundPhoneTheBankCardEntryAsksToBindOne() throws Exception {
        // AccountSettings is a process-wide singleton; another test of this class may have bound one.
        AccountSettings.getInstance(app).setPhoneNumber(null);
        PaymentCenterActivity activity = Robolectric.buildActivity(PaymentCenterActivity.class,
                bankCardEntryIntent()).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(BindPhoneNumberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAPhoneAndTheWatchTheEmptyCardListOffersToAddACard() throws Exception {
        AccountSettings.getInstance(app).setPhoneNumber("13800000000");
        PackageInfo union = new PackageInfo();
        union.packageName = "com.unionpay.tsmbleuniteservice";
        shadowOf(app.getPackageManager()).installPackage(union);

        PaymentCenterActivity activity = Robolectric.buildActivity(PaymentCenterActivity.class,
                bankCardEntryIntent()).setup().get();
        // The watch answers the device-info request: keyguard set, so payments are enabled.
        WatchMessages.fromWatch(WATCH, "/ticpay/device_info", "SEID01A000000333010101FFFF~@~@true~@false");

        // The add-on lists no card: the screen offers to add one, and the watch gets the empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_warning).getVisibility());

        activity.findViewById(R.id.layout_add).performClick();
        assertEquals(BankSupportListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
