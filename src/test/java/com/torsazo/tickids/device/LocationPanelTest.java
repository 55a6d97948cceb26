package com.torsazo.tickids.device;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.DeviceListProvider;
import app.core.KidPanelPresenter;
import app.core.R;
import app.core.TickidsDeviceFragment;
import app.core.TipDialog;

/**
 * The parent asks the online watch where the kid is now, and the watch reports it; the
 * kids home's panel shows the place on its location card (before the card of the kid's questions),
 * whose navigation button opens a route to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPanelTest {

    @Test
    public void aLocationPushShowsTheKidsPlaceAndItsNavigation() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        KidsCloud.get().asked(kidsId, "How far is the moon", System.currentTimeMillis());
        KidsCloud.get().watchOnline(kidsId, true);
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        // The parent asks where the kid is now: the watch reads as online (no offline notice) and
        // is asked for its place.
        waitFor(() -> DeviceListProvider.getInstance(home).getConnectState(kidsId) == 3);
        TickidsHomeTest.tapMapButton(home, R.id.btn_locationRefresh);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream().anyMatch(p -> "/tickids/location".equals(p.getPath())));
        // The panel shows the kid's question on the card after the feature card.
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null
                && devices.detailFragment.panelPresenter.cards.size() > 1);
        layOut(devices.detailFragment.panelPresenter);

        TickidsHomeTest.push(kidsId, "/tickids/location", "{\"lat\":39.9,\"lng\":116.4,\"type\":\"gps\",\"timestamp\":"
                + System.currentTimeMillis() + ",\"locationDescribe\":\"Green Park School\",\"address\":\"1 School Road\"}", "msg-loc");

        waitFor(() -> devices.detailFragment.panelPresenter.locationCard != null);
        KidPanelPresenter panel = devices.detailFragment.panelPresenter;
        layOut(panel);
        View card = panel.recyclerView.findViewHolderForAdapterPosition(panel.cards.indexOf(panel.locationCard)).itemView;
        assertEquals("Green Park School", ((TextView) card.findViewById(R.id.TITLE)).getText().toString());
        assertEquals("1 School Road", ((TextView) card.findViewById(R.id.ADDRESS)).getText().toString());

        card.findViewById(R.id.NAVIGATION).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    private static void layOut(KidPanelPresenter panel) {
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 720, 4000);
    }
}
