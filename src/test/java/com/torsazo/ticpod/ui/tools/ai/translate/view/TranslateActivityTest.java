/*
 * Exercises TranslateActivity as opened from the earbud card. One test switches to text mode and
 * waits for TranslateCloud's taught translation. Two others press the first language's microphone
 * for a real-time hold and check that ending the press leaves it deselected. openTranslator bonds
 * earbuds, opens the home card and builds the activity from the intent the card started. Results
 * arrive asynchronously, so the checks poll with KidsCloudSignIn.waitFor.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.ticpod.standin.TranslateCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Translation from the earbud card. The card opens the translator; in text mode a typed
 * sentence comes back translated by the translation cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    @Test
    public void aTypedSentenceShowsItsTranslation() throws Exception {
        TranslateCloud.start();
        TranslateCloud.get().learn("en-US", "good morning", "zh-CN", "早上好");
        TranslateActivity translate = openTranslator();
        // Waits until the first language label reads English before switching modes.
        KidsCloudSignIn.waitFor(() -> "English".contentEquals(((TextView) translate.findViewById(R.id.tvLanguage1)).getText()));

        translate.findViewById(R.id.clModeSwitch).performClick();
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The test treats mode_item3 in the latest popup as text input; the input scroll view
        // becoming visible shows that the mode took effect.
        modes.getContentView().findViewById(R.id.mode_item3).performClick();
        KidsCloudSignIn.waitFor(() -> translate.findViewById(R.id.svInput).getVisibility() == View.VISIBLE);

        ((EditText) translate.findViewById(R.id.etInput)).setText("Good morning");
        // The typed text differs in case from the taught phrase, yet the test expects the taught
        // translation to show.
        KidsCloudSignIn.waitFor(() -> "早上好".contentEquals(((TextView) translate.findViewById(R.id.tvInputTranslated)).getText()));
        // The last recorded request must carry the exact typed text, so the shown translation came
        // from a request made for this input.
        assertEquals("Good morning", TranslateCloud.get().requests().get(TranslateCloud.get().requests().size() - 1).get("text").getAsString());
    }

    @Test
    public void releasingAMicrophoneHeldOverTwoSecondsDoesNotStartItAgain() throws Exception {
        // Held for 2100 ms of real time, with the up event stamped at 2500 ms, past two seconds.
        assertFalse(holdMicrophone(2100, 2500, MotionEvent.ACTION_UP));
    }

    @Test
    public void aCancelledMicrophonePressStopsTheRecording() throws Exception {
        // Held for 1100 ms, then the gesture is cancelled rather than released.
        assertFalse(holdMicrophone(1100, 1100, MotionEvent.ACTION_CANCEL));
    }

    /** Presses the first language's microphone, holds it, ends the press; answers whether it is still on. */
    private static boolean holdMicrophone(long heldMillis, long endTime, int endAction) throws Exception {
        TranslateCloud.start();
        TranslateActivity translate = openTranslator();
        View mic = translate.findViewById(R.id.clMicLanguage1);

        // The down event is stamped at time 0, so the end event's endTime is measured from it.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(mic.isSelected());
        // The press and the throttle are timed by the real clock.
        Thread.sleep(heldMillis);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, endTime, endAction, 10, 10, 0));
        // Drains the main looper so any change posted by the end event runs before isSelected is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return mic.isSelected();
    }

    private static TranslateActivity openTranslator() throws InterruptedException {
        EarbudHome.bondEarbuds();
        HomeActivity[] home = new HomeActivity[1];
        View card = EarbudHome.openCard(home);

        card.findViewById(R.id.cardTranslate).performClick();
        Intent opened = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), opened.getComponent().getClassName());
        // visible() attaches the window, so touches and the mode popup work on real views.
        return Robolectric.buildActivity(TranslateActivity.class, opened).setup().visible().get();
    }
}
