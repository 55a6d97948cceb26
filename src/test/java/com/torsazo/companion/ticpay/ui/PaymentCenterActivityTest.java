package com.torsazo.companion.ticpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.R;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.TransmitionClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.core.AccountSettings;
import app.core.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class PaymentCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the home grid's bank card entry starts (PaymentCenterActivity.start, tab 0). */
    private Intent bankCardEntryIntent() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentCenterActivity.start(home, PaymentCenterActivity.TAB_BANK_CARD);
        return shadowOf(home).getNextStartedActivity();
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
        TransmitionClient.getInstance().setIsConnected(true);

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
        return new MessageEvent() {
            @Override
            public byte[] getData() {
                return data.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }
        };
    }
}
