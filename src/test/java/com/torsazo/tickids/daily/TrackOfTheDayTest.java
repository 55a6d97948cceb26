package com.torsazo.tickids.daily;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.core.DateFormatter;
import app.core.R;

/**
 * From the kid's home the parent opens today's track; the points the watch reported today
 * are drawn on the map, and the day before, when the watch reported nothing, shows the empty
 * notice.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackOfTheDayTest {

    @Test
    public void todaysPointsAreDrawnAndAnEmptyDayIsSaid() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        String today = DateFormatter.formatDate(new Date());
        KidsCloud.get().reportLocation(kidsId, today, NezhaLocationProto.Point.newBuilder()
                .setLat(39.91).setLng(116.40).setAddress("School").setTimestamp(System.currentTimeMillis() - 3600000).build());
        KidsCloud.get().reportLocation(kidsId, today, NezhaLocationProto.Point.newBuilder()
                .setLat(39.95).setLng(116.45).setAddress("Home").setTimestamp(System.currentTimeMillis()).build());

        Intent intent = TickidsHomeTest.tapMapButton(home, R.id.btn_track);
        DailyTrackDetailActivity track = Robolectric.buildActivity(DailyTrackDetailActivity.class, intent).setup().visible().get();

        // The line and a marker for each point.
        waitFor(() -> track.baiduMap.getOverlays().size() == 3);
        track.findViewById(R.id.last_day_button).performClick();
        waitFor(() -> track.baiduMap.getOverlays().isEmpty());
        assertEquals(View.VISIBLE, track.findViewById(R.id.empty_view).getVisibility());
    }
}
