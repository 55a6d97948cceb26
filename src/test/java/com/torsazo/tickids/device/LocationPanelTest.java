package com.torsazo.tickids.device;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.KidPanelPresenter;
import app.core.R;
import app.core.TickidsDeviceFragment;

/**
 * J41/J42: the watch reports where the kid is; the kids home's panel shows the place on its
 * location card, whose navigation button opens a route to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPanelTest {

    @Test
    public void aLocationPushShowsTheKidsPlaceAndItsNavigation() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        TickidsHomeTest.push(kidsId, "/tickids/location", "{\"lat\":39.9,\"lng\":116.4,\"type\":\"gps\",\"timestamp\":"
                + System.currentTimeMillis() + ",\"locationDescribe\":\"Green Park School\",\"address\":\"1 School Road\"}", "msg-loc");

        TickidsDeviceFragment devices = (TickidsDeviceFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> devices.detailFragment != null && devices.detailFragment.panelPresenter != null
                && devices.detailFragment.panelPresenter.locationCard != null);
        KidPanelPresenter panel = devices.detailFragment.panelPresenter;
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 720, 4000);
        View card = panel.recyclerView.findViewHolderForAdapterPosition(panel.cards.indexOf(panel.locationCard)).itemView;
        assertEquals("Green Park School", ((TextView) card.findViewById(R.id.TITLE)).getText().toString());
        assertEquals("1 School Road", ((TextView) card.findViewById(R.id.ADDRESS)).getText().toString());

        card.findViewById(R.id.NAVIGATION).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }
}
