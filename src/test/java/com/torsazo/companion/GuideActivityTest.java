package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.setting.CompanionSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J71: the first setup ends on the guide; Start marks it done and opens the watch home. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void startEndsFirstSetupAndOpensTheWatchHome() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CompanionSetting.isFirstSetup(app));
        // As SetupActivity leaves a first setup.
        Intent intent = new Intent(app, GuideActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();

        guide.findViewById(R.id.guide_start_btn).performClick();

        assertFalse(CompanionSetting.isFirstSetup(app));
        assertEquals(TicwearWatchMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
