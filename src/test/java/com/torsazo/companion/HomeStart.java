package com.torsazo.companion;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.torsazo.companion.aw.AwTestViews;

import org.robolectric.Robolectric;

/** The watch jobs' start: the launcher opens the home screen, whose grid entries start the jobs. */
public final class HomeStart {
    private HomeStart() {
    }

    public static MainActivity start() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the grid entry (of this home or the watch page) labelled with this string; returns the intent it starts. */
    public static Intent tapEntry(Activity home, int label) {
        View entry = AwTestViews.findText(home.findViewById(R.id.main_recycler_view), home.getString(label));
        assertNotNull("no grid entry " + home.getString(label), entry);
        entry.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks the drawer row with this id and returns the intent it starts. */
    public static Intent pickDrawerItem(MainActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(home).getNextStartedActivity();
    }
}
