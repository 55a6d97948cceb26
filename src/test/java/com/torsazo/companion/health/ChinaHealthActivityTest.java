/*
 * Drives the app from a previously paired watch through the home grid into ChinaHealthActivity and
 * then on to BindWechatSportActivity. Each hop is checked by the Intent the previous screen
 * started, and the test then builds the next page from that Intent. The device address given to
 * SetupActivityTest is the same string asserted on the bind intent's extra and on the bind page,
 * so the test shows it travels unchanged from pairing to the last screen.
 */
package com.torsazo.companion.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.health.thirdparty.wechat.BindWechatSportActivity;
import com.torsazo.companion.profile.view.WechatBindView;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.companion.setup.SetupActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home grid's WeChat sport entry shows the paired watch unbound; a tap opens its binding
 * with the device id the watch reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class ChinaHealthActivityTest {

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void pairedWatchShowsUnboundAndTapOpensItsBinding() throws Exception {
        SetupActivityTest.pairedBefore("AA:BB:CC:DD:EE:FF", "Ticwatch");
        MainActivity home = HomeStart.start();
        // reconnect runs on the started home screen with the same address as pairedBefore, and the
        // address checks at the end expect that one value.
        SetupActivityTest.reconnect(home, "AA:BB:CC:DD:EE:FF", "Ticwatch");
        Intent intent = HomeStart.tapEntry(home, R.string.label_wechat_sport);
        assertEquals(ChinaHealthActivity.class.getName(), intent.getComponent().getClassName());

        ChinaHealthActivity page = Robolectric.buildActivity(ChinaHealthActivity.class, intent).setup().get();
        // Drains the main looper so work the page posted during setup has run before the unbound
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        WechatBindView bind = page.findViewById(R.id.wechat_bind_view);
        assertEquals(page.getString(R.string.wechat_unbound), bind.valueView.getText().toString());

        bind.rootView.performClick();
        // Robolectric records the started Intent instead of launching it, so the test builds the
        // bind page from this Intent itself.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BindWechatSportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", next.getStringExtra("extra_key_wechat_mac_address"));
        BindWechatSportActivity bindPage = Robolectric.buildActivity(BindWechatSportActivity.class, next).setup().get();
        assertEquals("AA:BB:CC:DD:EE:FF",
                ((TextView) bindPage.findViewById(R.id.home_wechat_device_name)).getText().toString());
    }
}
