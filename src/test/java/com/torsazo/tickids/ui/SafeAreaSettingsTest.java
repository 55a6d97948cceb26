package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.SettingClient;

/**
 * J43: the parent removes a custom safe area; the cloud keeps the setting without it and the
 * watch is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaSettingsTest {

    @Test
    public void removeACustomSafeArea() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        SettingProto.Setting setting = SettingProto.Setting.newBuilder().setKidsId(kidsId)
                .addSafeArea(SettingProto.Area.newBuilder().setTitle("Park").setLat(39.9).setLng(116.4).setDistance(300))
                .build();
        KidsCloud.get().reportSetting(setting);
        // The kid's settings are in the app's cache once the settings screen has loaded them.
        SettingClient.getInstance().saveSetting(SettingProto.SettingResp.newBuilder().setSetting(setting).build());

        DeviceInfo device = new DeviceInfo();
        device.kidsId = kidsId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeAreaSettingsActivity.class).putExtra("params", device);
        SafeAreaSettingsActivity activity = Robolectric.buildActivity(SafeAreaSettingsActivity.class, intent).setup().visible().get();
        assertEquals(1, activity.customAreaView.getAdapter().getItemCount());
        waitFor(() -> activity.settingResp.getSetting().getSafeAreaCount() == 1);

        activity.customAreaView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.customAreaView.layout(0, 0, 720, 1280);
        SafeAreaSettingsActivity.AreaViewHolder row =
                (SafeAreaSettingsActivity.AreaViewHolder) activity.customAreaView.findViewHolderForAdapterPosition(0);
        row.deleteButton.performClick();

        waitFor(() -> KidsCloud.get().setting(kidsId).getSafeAreaCount() == 0);
        assertEquals(0, activity.customAreaView.getAdapter().getItemCount());
        waitFor(() -> !KidsCloud.get().pushes(kidsId).isEmpty());
        List<NezhaNotiProto.MessageContent> pushes = KidsCloud.get().pushes(kidsId);
        assertEquals("/tickids/safeArea/active", pushes.get(0).getPath());
    }
}
