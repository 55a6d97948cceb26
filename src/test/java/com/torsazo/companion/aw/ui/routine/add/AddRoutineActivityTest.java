/*
 * Binds one plug and seeds a Morning routine so the home shows its routine card, scrolls the
 * home's card list until that card is laid out, and follows its add button into
 * AddRoutineActivity. There the test adds an action for the plug, confirms it, sets the name from
 * a text-input screen's result and presses back. It then reads the second scenario stored in
 * SmartHomeCloud and checks its name, the plug's id and power state 0. The main looper is idled
 * after taps so that posted UI work runs before the next step.
 */
package com.torsazo.companion.aw.ui.routine.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.IotApiClient;

/**
 * A new routine, from the add row of the home's routine card: the user adds an action for the
 * plug (switch it off, the page's default), names the routine and leaves; the routine is saved in
 * the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRoutineActivityTest {

    @Test
    public void aNewRoutineThatSwitchesThePlugOffIsSaved() throws Exception {
        KidsCloudSignIn.start();
        SmartHomeCloud.start();
        // bind returns the plug's device id, kept to compare with the saved action's cfg id.
        int plug = SmartHomeCloud.get().bind("client-a", "outlet", "plug-1", "1.0.0");
        // The account's earlier routine: the home shows its routine card while the account has one.
        ScenariosItem morning = new ScenariosItem();
        morning.scenarioMeta = new ScenariosItem.Meta();
        morning.scenarioMeta.name = "Morning";
        IotApiClient.getInstance().createScenario(morning).toBlocking().first();
        HomeActivity home = AwTestViews.openHome();
        // The routine card follows the smart-home card: the user scrolls down to it.
        RecyclerView cards = home.findViewById(R.id.recyclerView_device);
        // Each round scrolls to the last card and idles so that row gets laid out; the wait ends
        // once Morning is found among the list's views.
        KidsCloudSignIn.waitFor(() -> {
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            return AwTestViews.findText(cards, "Morning") != null;
        });
        // The add button is part of the routine card, so it can only be found after the card has
        // been laid out above.
        home.findViewById(R.id.aw_routine_add).performClick();
        // Robolectric does not launch started activities itself, so the editor is built by hand
        // from the intent the home recorded.
        AddRoutineActivity activity = Robolectric.buildActivity(AddRoutineActivity.class,
            shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The plug's entry is found by its type string outlet, as given to bind, and only appears
        // once the device list has loaded.
        activity.findViewById(R.id.fab_add_action).performClick();
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(activity.getWindow().getDecorView(), "outlet") != null);
        AwTestViews.findText(activity.getWindow().getDecorView(), "outlet").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the picked action, leaving the page's default of switching off unchanged.
        activity.getSaveView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.et_routine_name).performClick();
        // The name field asks a text-input screen for a result; the test answers for that screen
        // with RESULT_OK and an input_text extra.
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input_text", "Evening"));
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the editor is what saves the routine; the wait covers both the cloud write and
        // the activity finishing.
        activity.onBackPressed();
        KidsCloudSignIn.waitFor(() -> SmartHomeCloud.get().scenarios().size() == 2 && activity.isFinishing());

        // Index 1 is the new routine, since Morning was stored first at index 0.
        JsonObject routine = SmartHomeCloud.get().scenarios().get(1);
        assertEquals("Evening", routine.getAsJsonObject("scenarioMeta").get("name").getAsString());
        // The first action's cfg carries the target device id and an action object whose
        // powerState of 0 is the switch-off default.
        JsonObject cfg = routine.getAsJsonArray("actions").get(0).getAsJsonObject().getAsJsonObject("cfg");
        assertEquals(plug, cfg.get("id").getAsInt());
        assertEquals(0, cfg.getAsJsonObject("action").get("powerState").getAsInt());
        assertTrue(activity.isFinishing());
    }
}
