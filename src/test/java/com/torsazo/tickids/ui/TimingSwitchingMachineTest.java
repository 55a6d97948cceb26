package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIds5;
import app.core.SettingClient;

/**
 * The parent turns on the watch's timed power on/off right after adding a class-time lock; with
 * no times stored yet, the cloud keeps it with the default boot and shutdown times (HH:mm, as the
 * watch reads them) and the lock, the watch is told and the switch shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingSwitchingMachineTest {

    @Test
    public void turnOnTimedPower() throws Exception {
        KidsCloud.start();
        String kidsId = "kid-" + System.nanoTime();
        SettingProto.Setting setting = SettingProto.Setting.newBuilder().setKidsId(kidsId)
                .setAutoBootSetting(SettingProto.AutoBootSetting.newBuilder().setAutoBoot(false))
                .build();
        KidsCloud.get().reportSetting(setting);
        // The watch's settings screen loads the kid's settings; its timed power row opens the screen.
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        waitFor(() -> SettingClient.getInstance().getSetting(kidsId) != null
                && SettingClient.getInstance().getSetting(kidsId).getSetting().hasAutoBootSetting());
        // Right before, the parent adds a class-time lock; timed power keeps it.
        ClassForbidTest.addClassLock(settings);
        settings.findViewById(ResourceIds5.timing_switch_item).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TimingSwitchingMachineActivity activity = Robolectric.buildActivity(TimingSwitchingMachineActivity.class, intent).setup().visible().get();
        Switch autoBoot = activity.findViewById(ResourceIds5.auto_boot_switch);
        assertTrue(!autoBoot.isChecked());

        activity.findViewById(ResourceIds5.time_setting_row).performClick();

        waitFor(() -> KidsCloud.get().setting(kidsId).getAutoBootSetting().getAutoBoot());
        SettingProto.AutoBootSetting kept = KidsCloud.get().setting(kidsId).getAutoBootSetting();
        assertTrue(kept.getBootTime(), kept.getBootTime().matches("([01]\\d|2[0-3]):[0-5]\\d"));
        assertTrue(kept.getShutdownTime(), kept.getShutdownTime().matches("([01]\\d|2[0-3]):[0-5]\\d"));
        assertEquals(1, KidsCloud.get().setting(kidsId).getClassForbidCount());
        waitFor(autoBoot::isChecked);
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream()
                .anyMatch(push -> "/tickids/user/settings/update".equals(push.getPath())));
    }
}
