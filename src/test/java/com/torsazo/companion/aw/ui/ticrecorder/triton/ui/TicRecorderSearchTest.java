/*
 * Keeps two named recordings under one session in RecorderCloud, signs that session in, and opens
 * the recorder search screen. It then runs two searches through the input's editor action. A
 * matching name must leave exactly the matching file in the fragment's adapter. A name that
 * matches nothing must empty the adapter and show the empty view.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountSettings;
import app.core.TicRecorderSearchFragment;

/**
 * Search: a name typed on the recorder's search screen finds the matching cloud recordings;
 * a name that matches none says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TicRecorderSearchTest {

    @Test
    public void typedNameFindsTheMatchingRecordingsOnly() throws Exception {
        // The cloud must be running before files are kept in it and before the search queries it.
        RecorderCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-37");
        account.setSessionId("session-37");
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        RecorderCloud.get().keepFile("session-37", SoundProto.SoundFile.newBuilder().setFileId("a").setFileName("Standup").build());
        RecorderCloud.get().keepFile("session-37", SoundProto.SoundFile.newBuilder().setFileId("b").setFileName("Retro").build());

        // The intent the recorder home builds for its search entry.
        TicRecorderSearchActivity activity = Robolectric.buildActivity(TicRecorderSearchActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TicRecorderSearchActivity.class)).setup().get();
        // The results adapter belongs to the fragment in the activity's container, not to the
        // activity.
        TicRecorderSearchFragment search = (TicRecorderSearchFragment)
            activity.getSupportFragmentManager().findFragmentById(R.id.container);
        EditText input = activity.findViewById(R.id.recorder_search_input);

        input.setText("Retro");
        // setText alone does not search; the search key's editor action does, just as the
        // keyboard's search button would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously. One row, with id "b", shows that "Standup" was filtered
        // out.
        KidsCloudSignIn.waitFor(() -> search.adapter.getItemCount() == 1);
        assertEquals("b", search.adapter.getItem(0).getFileId());

        input.setText("Planning");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count dropping from 1 to 0 also shows that the new query replaced the earlier
        // results instead of adding to them.
        KidsCloudSignIn.waitFor(() -> search.adapter.getItemCount() == 0);
        // With no matches, the empty view must be visible, not just an empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recorder_search_empty).getVisibility());
    }
}
