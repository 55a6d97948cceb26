package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.ResourceIds5;

/**
 * J51: on the watch's "more settings" page the parent turns two switches on, one right after the
 * other; the cloud keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    @Test
    public void twoQuickSwitchesAreBothKept() throws Exception {
        KidsCloud.start();
        String kidsId = "kid-" + System.nanoTime();
        KidsCloud.get().reportSetting(SettingProto.Setting.newBuilder().setKidsId(kidsId).setWifi("home").build());
        TickidsSettingsActivity settings = TickidsSettingsTest.openSettings(kidsId);
        settings.findViewById(ResourceIds5.more_settings_item).performClick();
        MoreSettingsActivity more = Robolectric.buildActivity(MoreSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> more.settingViewModel.setting != null);

        more.rejectStrangersSwitch.performClick();
        more.autoAnswerSwitch.performClick();

        waitFor(() -> KidsCloud.get().setting(kidsId).getMoreSettings().getRejectStrangers()
                && KidsCloud.get().setting(kidsId).getMoreSettings().getAutoAnswer());
    }
}
