package com.torsazo.companion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardManageActivityTest {

    @Test
    public void withNoWatchConnectedTheQuickCardScreenShowsTheEmptyMessageInsteadOfTheList() {
        // The grid's "quick cards" entry opens the screen with a plain intent.
        CardManageActivity activity = Robolectric.buildActivity(CardManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardManageActivity.class)).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_disconnected).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(activity.getString(R.string.card_empty_message),
                ((TextView) activity.findViewById(R.id.text_disconnected_second)).getText().toString());
    }
}
