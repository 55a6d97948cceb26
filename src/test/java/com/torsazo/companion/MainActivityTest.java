/*
 * Checks the app's start from its manifest. The running Application must be the one
 * CompanionApplication keeps, with its request queue set, and a launcher intent limited to the
 * app's package must resolve to MainActivity. That home, once started and its looper drained, must
 * show a grid of at least six entries whose first opens NotificationActivity.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts from its manifest (its Application is made), the launcher opens the home
 * screen and it shows the feature grid; a tap on the first entry opens the notification centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void appStartsOnTheHomeScreenWithItsFeatureGrid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, CompanionApplication.getInstance());
        assertNotNull(CompanionApplication.getInstance().appRequestQueue);

        // setPackage limits resolution to this app, so a launcher activity of another installed
        // app cannot be picked.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        // Drains queued main-looper work so the grid's adapter and its first row are in place
        // before they are read.
        ShadowLooper.idleMainLooper();

        RecyclerView grid = home.findViewById(R.id.main_recycler_view);
        assertTrue(grid.getAdapter().getItemCount() >= 6);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        // The view's toString is the failure message, so a failing run shows which view was not
        // shown.
        assertTrue(first.itemView.toString(), first.itemView.isShown());

        first.itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
    }
}
