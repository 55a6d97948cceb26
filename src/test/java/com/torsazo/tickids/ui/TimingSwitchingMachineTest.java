package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ResourceIds5;
import app.core.SettingClient;

/**
 * J51: the parent turns on the watch's timed power on/off; the cloud keeps it with the boot and
 * shutdown times, the watch is told and the switch shows it on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingSwitchingMachineTest {

    @Test
    public void turnOnTimedPower() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        SettingProto.Setting setting = SettingProto.Setting.newBuilder().setKidsId(kidsId)
                .setAutoBootSetting(SettingProto.AutoBootSetting.newBuilder().setAutoBoot(false)
                        .setBootTime("07:00").setShutdownTime("21:30"))
                .build();
        KidsCloud.get().reportSetting(setting);
        // The kid's settings are in the app's cache once the settings screen has loaded them.
        SettingClient.getInstance().saveSetting(SettingProto.SettingResp.newBuilder().setSetting(setting).build());

        DeviceInfo device = new DeviceInfo();
        device.kidsId = kidsId;
        // As the watch settings screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimingSwitchingMachineActivity.class).putExtra("params", device);
        TimingSwitchingMachineActivity activity = Robolectric.buildActivity(TimingSwitchingMachineActivity.class, intent).setup().visible().get();
        Switch autoBoot = activity.findViewById(ResourceIds5.auto_boot_switch);
        assertTrue(!autoBoot.isChecked());

        activity.findViewById(ResourceIds5.time_setting_row).performClick();

        waitFor(() -> KidsCloud.get().setting(kidsId).getAutoBootSetting().getAutoBoot());
        SettingProto.AutoBootSetting kept = KidsCloud.get().setting(kidsId).getAutoBootSetting();
        assertEquals("07:00", kept.getBootTime());
        assertEquals("21:30", kept.getShutdownTime());
        waitFor(autoBoot::isChecked);
        waitFor(() -> !KidsCloud.get().pushes(kidsId).isEmpty());
        assertEquals("/tickids/user/settings/update", KidsCloud.get().pushes(kidsId).get(0).getPath());
    }
}
