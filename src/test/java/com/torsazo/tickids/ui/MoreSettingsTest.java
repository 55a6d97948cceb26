package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import app.core.ResourceIds5;
import app.core.SettingViewModel;

/**
 * On the watch's "more settings" page the parent turns three switches on, one right after the
 * other, and the first save's answer comes back between the second tap and the third; the cloud
 * keeps all three and the page shows them on.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    @Test
    public void threeQuickSwitchesAreAllKept() throws Exception {
        KidsCloud.start();
        String kidsId = "kid-" + System.nanoTime();
        KidsCloud.get().reportSetting(SettingProto.Setting.newBuilder().setKidsId(kidsId).setWifi("home").build());
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        settings.findViewById(ResourceIds5.more_settings_item).performClick();
        MoreSettingsActivity more = Robolectric.buildActivity(MoreSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> more.settingViewModel.setting != null);

        // The cloud answers under its own lock: held here, a save waits at the cloud until let go.
        KidsCloud cloud = KidsCloud.get();
        synchronized (cloud) {
            more.rejectStrangersSwitch.performClick();
            more.autoAnswerSwitch.performClick();
        }
        boolean tapped = false;
        while (!tapped) {
            synchronized (cloud) {
                // Taken again as soon as the first save is kept: the second is sent once its answer is in.
                if (cloud.setting(kidsId).getMoreSettings().getRejectStrangers()) {
                    waitFor(() -> settingsCallWaits() || cloud.setting(kidsId).getMoreSettings().getAutoAnswer());
                    more.autoAlarmSwitch.performClick();
                    tapped = true;
                }
            }
        }

        waitFor(() -> cloud.setting(kidsId).getMoreSettings().getRejectStrangers()
                && cloud.setting(kidsId).getMoreSettings().getAutoAnswer()
                && cloud.setting(kidsId).getMoreSettings().getAutoAlarmWhenWatchOff());
        waitFor(() -> cloud.setting(kidsId).getMoreSettings().equals(more.settingViewModel.moreSetting.getValue()));
        assertTrue(more.rejectStrangersSwitch.isChecked() && more.autoAnswerSwitch.isChecked()
                && more.autoAlarmSwitch.isChecked());
    }

    @Test
    public void aTapBeforeTheSettingsArriveLeavesTheOthersOnTheCloud() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        KidsCloud cloud = KidsCloud.get();
        cloud.reportSetting(SettingProto.Setting.newBuilder().setKidsId(kidsId).setWifi("home").build());
        SettingViewModel model = new SettingViewModel(RuntimeEnvironment.getApplication());
        // Held here, the page's load waits at the cloud while the parent taps a switch.
        synchronized (cloud) {
            model.getMoreSetting(kidsId);
            model.updateSwitch(0, true);
        }

        waitFor(() -> model.moreSetting.getValue() != null);
        assertEquals("home", cloud.setting(kidsId).getWifi());
    }

    /** True when the cloud's thread waits, in a settings call, for the cloud this thread holds. */
    private static boolean settingsCallWaits() {
        long self = Thread.currentThread().getId();
        return Arrays.stream(ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
                .anyMatch(thread -> thread.getLockOwnerId() == self && thread.getStackTrace().length > 0
                        && thread.getStackTrace()[0].getMethodName().equals("settings"));
    }
}
