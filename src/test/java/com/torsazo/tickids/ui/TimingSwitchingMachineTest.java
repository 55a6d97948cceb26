package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Switch;

import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.wheelview.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.ResourceIds5;
import app.core.SettingClient;

/**
 * The parent turns on the watch's timed power on/off right after adding a class-time lock; with
 * no times stored yet, the cloud keeps it with the default boot and shutdown times (HH:mm, as the
 * watch reads them) and the lock, the watch is told and the switch shows it on. A later power-on
 * time is kept as such.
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

        // The parent then moves the power-on time an hour later; the power-off time stays.
        activity.findViewById(ResourceIds5.boot_time_layout).performClick();
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((WheelView) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).setCurrentItem(7);
        picker.getChildAt(1).performClick();
        waitFor(() -> "08:00".equals(KidsCloud.get().setting(kidsId).getAutoBootSetting().getBootTime()));
        assertEquals("22:00", KidsCloud.get().setting(kidsId).getAutoBootSetting().getShutdownTime());
    }
}
