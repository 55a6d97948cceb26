package com.torsazo.companion.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.torsazo.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import app.core.MusicFileInfo;

/** J8: the watch list's song picker: a tapped song is selected, and confirming hands it back. */
@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    @Test
    public void tappedSongIsHandedBackAfterConfirming() {
        MusicFileInfo first = new MusicFileInfo("/music/a.mp3", "A", "Artist", "", 200000, 4000000, new Date());
        MusicFileInfo second = new MusicFileInfo("/music/b.mp3", "B", "Artist", "", 180000, 3000000, new Date());
        // As the watch list's header tap starts it: all songs, none selected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class);
        intent.putExtra("musics", JSON.toJSONString(Arrays.asList(first, second)));
        intent.putExtra("selected", JSON.toJSONString(Collections.<String>emptyList()));
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Button delete = activity.findViewById(R.id.btn_delete);
        assertTrue(!delete.isEnabled());

        list.getChildAt(1).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        findButton(activity.confirmDialog.getWindow().getDecorView(),
                activity.getString(R.string.music_list_delete_confirm_ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Collections.singletonList("/music/b.mp3"),
                shadow.getResultIntent().getStringArrayListExtra("selected"));
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
