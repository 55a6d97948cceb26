package com.torsazo.tickids.device;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ClipboardUtil;
import app.core.DeviceListProvider;
import app.core.TickidsDeviceFragment;
import app.core.TickidsNotifier;

/**
 * J41: a watch's push opens the kids home through its notification (TickidsNotifier's intent:
 * the bound watches of that kid under "data"), which shows the kid's watch and its panel.
 */
@RunWith(RobolectricTestRunner.class)
public class TickidsHomeTest {

    /** Binds a watch for the signed-in parent and opens the home from the kid's push notification. */
    public static TickidsHomeActivitiy openHome(String kidsId) throws Exception {
        KidsCloudSignIn.start();
        Application app = RuntimeEnvironment.getApplication();
        KidsCloud.get().boundBefore(ClipboardUtil.getToken(), "watch-" + kidsId,
                NezhaKidsProto.KidsData.newBuilder().setKidsId(kidsId).setNickname("Tom").build());
        DeviceListProvider.getInstance(app).load(null);
        waitFor(() -> !DeviceListProvider.getInstance(app).getDeviceList().isEmpty());

        MessageBean push = new MessageBean();
        push.kidsId = kidsId;
        push.path = "/tickids/trajectory/alarm";
        push.description = "Tom left school";
        TickidsNotifier.getInstance().showNotification(push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(push.path.hashCode());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(TickidsHomeActivitiy.class, open).setup().visible().get();
    }

    /** Taps a button of the home's feature panel and returns the page it opens. */
    public static Intent tapPanel(TickidsHomeActivitiy home, int buttonId) throws Exception {
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.getView() != null
                && devices.detailFragment.getView().findViewById(buttonId) != null);
        devices.detailFragment.getView().findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pushOpensTheKidsHome() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = openHome(kidsId);

        assertEquals(1, home.deviceList.size());
        assertEquals(kidsId, home.deviceList.get(0).kidsId);
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null);
        assertEquals(kidsId, devices.detailFragment.device.kidsId);
        assertNotNull(devices.detailFragment.getView().findViewById(app.core.R.id.kids_panel_sport));
    }
}
