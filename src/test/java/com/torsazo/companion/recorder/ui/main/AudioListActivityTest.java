package com.torsazo.companion.recorder.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.watch.apps.recorder.RecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import app.core.AccountSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class AudioListActivityTest {

    /**
     * Polls up to 500 times, 20 ms apart, which is about ten seconds of real time. After each
     * sleep it idles the main looper so callbacks posted by background work can run. The final
     * assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theListShowsTheCloudsRecordings_aRowOpensItsDetail_andADeletedOneLeavesTheList() throws Exception {
        RecorderCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-10");
        account.setSessionId("session-10");
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        RecorderCloud.get().keepFile("session-10", SoundProto.SoundFile.newBuilder().setFileId("a").setFileName("Standup").build());
        RecorderCloud.get().keepFile("session-10", SoundProto.SoundFile.newBuilder().setFileId("b").setFileName("Retro").build());

        // The home grid's recorder entry, then its menu's transcripts item.
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class,
                HomeStart.tapEntry(HomeStart.start(), R.string.item_recorder)).setup().get();
        // Under Robolectric the click only records the intent the menu starts; the next statement
        // builds the list activity from that recorded intent.
        shadowOf(recorder).clickMenuItem(R.id.audio_cloud_list);
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup().get();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.iv_redeem_code).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_record_list);
        await(() -> activity.recordAdapter != null && activity.recordAdapter.getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Retro", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The row hands its SoundFile to the detail as a serializable "file" extra, so id "b" ties
        // the second row to the second kept file.
        assertEquals("b", ((SoundProto.SoundFile) detail.intent.getSerializableExtra("file")).getFileId());

        // The detail screen deleted the recording.
        shadowOf(activity).receiveResult(detail.intent, 201, new Intent().putExtra("fileId", "b"));
        assertEquals(1, activity.recordAdapter.getItemCount());
        assertEquals("a", activity.recordAdapter.getItem(0).getFileId());
    }
}
