package com.torsazo.tickids.ui.gallery;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.google.android.exoplayer2.Player;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.R;

/**
 * A video in the kids home's gallery plays full screen with the screen kept on; back ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * A loopback address, so the test does not reach out to any network host.
     */
    private static final String URL = "http://127.0.0.1:1/video-1.mp4";

    @Test
    public void aGalleryVideoStartsPlayingWithTheScreenKeptOnAndBackCloses() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        // A "video" upload created now, so it falls under today's group in the gallery.
        KidsCloud.get().upload(kidsId, McloudContactProto.UploadData.newBuilder().setId(9).setUrl(URL)
                .setFileName("video-1.mp4").setType("video").setCreateTime(System.currentTimeMillis()).build());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                TickidsHomeTest.tapPanel(home, R.id.kids_panel_picture)).setup().visible().get();
        // Waits for the gallery to load its data before laying out the list.
        waitFor(() -> gallery.galleryData != null);
        AwTestViews.relayout(gallery.galleryList);
        // Row 0 is the day's title, row 1 its video.
        gallery.galleryList.findViewHolderForAdapterPosition(1).itemView.performClick();

        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        PlayerActivity activity = controller.get();
        // The player screen takes the video URL from the gallery's intent.
        assertEquals(URL, activity.mediaUrl);
        assertTrue(activity.player.getPlayWhenReady());
        // Playback is requested but no media has loaded yet, so the state right after setup is
        // buffering.
        assertEquals(Player.STATE_BUFFERING, activity.player.getPlaybackState());
        int flags = activity.getWindow().getAttributes().flags;
        // The keep-screen-on bit is checked on the window's flags while the video plays.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        activity.findViewById(R.id.BACK_BUTTON).performClick();
        assertTrue(activity.isFinishing());
        // Finishing does not run the lifecycle in Robolectric, so the controller drives pause,
        // stop and destroy. Only after those is the flag cleared and the player released.
        controller.pause().stop().destroy();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(null, activity.player);
    }
}
