package com.torsazo.companion.ticpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivityTest;
import com.torsazo.wear.standin.BackupCloud;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.core.AccountSettings;
import app.core.BankCardManager;

/**
 * The home screen's bank card entry (shown once the watch reports NFC) has a user with no
 * bound phone bind one by SMS code; the payment centre then finds no card on the watch and offers
 * to add one, and the card number typed on the add page is one the issuer refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class PaymentCenterActivityTest {
    /**
     * Bluetooth address of the fake watch: it is used for pairing and as the sender of the
     * injected device-info message.
     */
    private static final String WATCH = "AA:BB:CC:DD:EE:02";
    private static final String PHONE = "13800000000";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs even when the test fails, so the watch message state set up here does not carry into
     * later tests in the same JVM.
     */
    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void bankCardEntryBindsAPhoneThenOffersToAddACardTheIssuerRefuses() throws Exception {
        BackupCloud.start();
        // AccountSettings is a process-wide singleton; a test before may have bound a phone.
        AccountSettings.getInstance(app).setPhoneNumber(null);
        PackageInfo union = new PackageInfo();
        union.packageName = "com.unionpay.tsmbleuniteservice";
        // Registers the package with Robolectric's package manager, so a lookup for it finds it
        // installed.
        shadowOf(app.getPackageManager()).installPackage(union);
        // The watch info is set before the home opens, since the bank card entry depends on what
        // the watch reports.
        WatchLink.get().setWatchInfo("TicWatch Pro", true);
        SetupActivityTest.pairedBefore(WATCH, "TicWatch Pro");
        MainActivity home = HomeStart.start();
        SetupActivityTest.reconnect(home, WATCH, "TicWatch Pro");

        PaymentCenterActivity asking = Robolectric.buildActivity(PaymentCenterActivity.class,
                HomeStart.tapEntry(home, R.string.label_bank_card)).setup().get();
        // With no bound phone, the centre finishes at once and starts the bind screen instead.
        assertTrue(asking.isFinishing());
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class,
                shadowOf(asking).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.phone_number)).setText(PHONE);
        bind.findViewById(R.id.acquire_captcha).performClick();
        KidsCloudSignIn.waitFor(() -> BackupCloud.get().textedTo(PHONE) != null);
        ((EditText) bind.findViewById(R.id.captcha)).setText(BackupCloud.get().textedTo(PHONE));
        bind.findViewById(R.id.bind).performClick();
        // The bind screen finishing marks a successful bind, and it starts the payment centre
        // next.
        KidsCloudSignIn.waitFor(bind::isFinishing);

        PaymentCenterActivity center = Robolectric.buildActivity(PaymentCenterActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        // The watch answers the device-info request: keyguard set, so payments are enabled.
        WatchMessages.fromWatch(WATCH, "/ticpay/device_info", "SEID01A000000333010101FFFF~@~@true~@false");
        // The add-on lists no card: the screen offers to add one.
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_add).getVisibility());
        // The card list is hidden because the add-on reports no card; the warning is hidden
        // because the device info enables payments.
        assertEquals(View.GONE, center.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.layout_warning).getVisibility());
        center.findViewById(R.id.layout_add).performClick();
        BankSupportListActivity banks = Robolectric.buildActivity(BankSupportListActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        // The agreement must be ticked before the next button leads on to the add page.
        banks.findViewById(R.id.checkbox_agreement).performClick();
        banks.findViewById(R.id.next).performClick();
        BankCardOperateActivity add = Robolectric.buildActivity(BankCardOperateActivity.class,
                shadowOf(banks).getNextStartedActivity()).setup().get();

        EditText number = add.findViewById(R.id.number_et);
        number.setText("6222021234567890123");
        // The field groups digits in fours as they are typed: the 19 digits become four groups of
        // four plus one group of three.
        assertEquals("6222 0212 3456 7890 123", number.getText().toString());
        add.findViewById(R.id.next).performClick();
        // Idling runs the issuer's answer, which is posted to the main looper, before the error
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.ticpay_card_not_support),
                ((TextView) add.findViewById(R.id.error_tips)).getText().toString());
        // The refused card is not stored, and the add page stays open so another number can be
        // entered.
        assertTrue(BankCardManager.getInstance().getCards().isEmpty());
        assertFalse(add.isFinishing());
    }
}
