package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.gallery.GalleryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.R;

/**
 * From the kids home's panel the gallery shows the watch's photos (other uploads left out),
 * and a tapped photo opens the full-screen pager on it, which keeps its photo when the phone is turned.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void aPhotoOpensFullScreen() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        KidsCloud.get().upload(kidsId, McloudContactProto.UploadData.newBuilder().setId(7)
                .setUrl("http://127.0.0.1:1/7.jpg").setFileName("7.jpg").setType("img")
                .setCreateTime(System.currentTimeMillis()).build());
        KidsCloud.get().upload(kidsId, McloudContactProto.UploadData.newBuilder().setId(8)
                .setUrl("http://127.0.0.1:1/8.txt").setFileName("8.txt").setType("log").build());

        Intent open = TickidsHomeTest.tapPanel(home, R.id.kids_panel_picture);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().visible().get();
        waitFor(() -> gallery.galleryData != null);
        assertEquals(1, gallery.galleryData.size());
        assertEquals(2, gallery.adapter.getItemCount());
        gallery.galleryList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        gallery.galleryList.layout(0, 0, 720, 1280);
        // Row 0 is the day's title, row 1 its photo.
        gallery.galleryList.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent detailIntent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<GalleryDetailActivity> pager = Robolectric.buildActivity(GalleryDetailActivity.class, detailIntent).setup().visible();
        GalleryDetailActivity detail = pager.get();
        assertEquals(1, detail.viewPager.getAdapter().getCount());
        assertEquals(0, detail.viewPager.getCurrentItem());

        // Turning the phone makes the pager anew; it still pages through the same photo.
        assertEquals(1, pager.recreate().get().viewPager.getAdapter().getCount());
    }
}
