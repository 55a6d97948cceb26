package com.torsazo.tickids.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.ResourceIds5;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static final String URL = "https://cloud.example/kids/video-1.mp4";

    @Test
    public void aGalleryVideoStartsPlayingWithTheScreenKeptOnAndBackCloses() {
        // The gallery opens the player the way GalleryActivity and PhotoPagerAdapter do.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.startPlayer(gallery, URL);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();

        assertEquals(URL, activity.mediaUrl);
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(Player.STATE_BUFFERING, activity.player.getPlaybackState());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        activity.findViewById(ResourceIds5.BACK_BUTTON).performClick();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(null, activity.player);
    }
}
