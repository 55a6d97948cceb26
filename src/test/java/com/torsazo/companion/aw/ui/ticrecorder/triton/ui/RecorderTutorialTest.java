/*
 * Robolectric tests for the recorder tutorial screen, started from a plain explicit intent. A
 * shared helper brings the activity up to visible. One test checks the page and tab counts and
 * that selecting a tab moves the pager. The other checks that the back view closes the screen.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torsazo.companion.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecorderTutorialTest {

    /**
     * setup() runs the activity through create, start and resume, and visible() attaches its
     * window, so views can be clicked and laid out.
     */
    private RecorderTutorialActivity open() {
        // The intent DeviceInfoActivity builds for its tutorial entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderTutorialActivity.class);
        return Robolectric.buildActivity(RecorderTutorialActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theUserPagesThroughSevenTutorialPagesWithATabEach() {
        RecorderTutorialActivity activity = open();
        ViewPager2 pager = activity.findViewById(R.id.pager);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);

        // Checking both counts makes a page without a tab, or a tab without a page, fail.
        assertEquals(7, pager.getAdapter().getItemCount());
        assertEquals(7, tabs.getTabCount());

        // Tapping the last tab moves the pager to the last page, which shows its own layout.
        tabs.getTabAt(6).select();
        // Runs any work the tab selection queued on the main thread, so the pager is read only
        // after it has moved.
        ShadowLooper.idleMainLooper();
        assertEquals(6, pager.getCurrentItem());
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and by
        // default the item id is the position, so "f6" is the fragment for page 6.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("f6"));
    }

    @Test
    public void backClosesTheTutorial() {
        RecorderTutorialActivity activity = open();
        View back = activity.findViewById(R.id.back);
        back.performClick();
        // No looper idle is needed: finish() marks the activity as finishing during the click
        // itself.
        assertTrue(activity.isFinishing());
    }
}
