package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.music.ui.MusicCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AccountSettings;

/** J21: after pairing, setup opens the watch home of the signed-in user; its grid's music entry opens the music centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class TicwearWatchMainActivityTest {

    @Test
    public void watchHomeShowsTheGridAndOpensMusic() {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-1");
        AccountSettings.getInstance(app).setAccountInfo(account);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(app, TicwearWatchMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TicwearWatchMainActivity home = Robolectric.buildActivity(TicwearWatchMainActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = home.findViewById(R.id.main_recycler_view);
        String music = home.getString(R.string.label_music_manager);
        RecyclerView.ViewHolder entry = null;
        for (int i = 0; i < grid.getAdapter().getItemCount() && entry == null; i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder != null && containsText(holder.itemView, music)) {
                entry = holder;
            }
        }
        assertTrue(entry != null);
        entry.itemView.performClick();
        assertEquals(MusicCenterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
