package com.torsazo.companion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class CardManageActivityTest {

    @Test
    public void withNoWatchConnectedTheQuickCardScreenShowsTheEmptyMessageInsteadOfTheList() {
        // J6: the home grid's quick-card entry.
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_glance_center);
        CardManageActivity activity = Robolectric.buildActivity(CardManageActivity.class, entry).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_disconnected).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(activity.getString(R.string.card_empty_message),
                ((TextView) activity.findViewById(R.id.text_disconnected_second)).getText().toString());
    }
}
