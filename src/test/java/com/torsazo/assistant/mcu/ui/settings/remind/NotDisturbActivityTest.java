package com.torsazo.assistant.mcu.ui.settings.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torsazo.assistant.LiteHome;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.core.RemindSettings;
import app.core.AppContext;
import app.core.ReportKeys;

@RunWith(RobolectricTestRunner.class)
public class NotDisturbActivityTest {

    @Before
    public void setUp() {
        // The settings are read through the app context, which outlives a single test.
        AppContext.get().getSharedPreferences("watch_lite_remind", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        ReportKeys.engine.disconnect();
    }

    @Test
    public void withoutAnAnswerWithinThreeSecondsTheSwitchGoesBack() throws Exception {
        NotDisturbActivity activity = LiteHome.openScreen(NotDisturbActivity.class, R.string.watch_lite_not_disturb);

        SwitchButton dnd = activity.findViewById(R.id.btn_switch);
        dnd.setChecked(true);
        List<String> written = ReportKeys.engine.getCommandSender().getWritten();
        assertEquals("setNoDisturb(true, 0, 0, 0, 0)", written.get(written.size() - 1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(dnd.isChecked());
        assertFalse(RemindSettings.INSTANCE.isNoDisturbEnabled());
        assertEquals(activity.getString(R.string.triton_update_failure_retry), ShadowToast.getTextOfLatestToast());
    }
}
