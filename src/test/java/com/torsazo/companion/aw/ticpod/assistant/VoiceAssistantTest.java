/*
 * Exercises VoiceAssistantService with EarbudVoiceLink feeding wake events and audio, SpeechCloud
 * recognising and answering, and IvorManager recording spoken answers. Each test first runs
 * openHome. It creates the service and routes binds to its binder, then bonds the earbuds and
 * opens their card. Tests then drive EarbudVoiceLink and wait with KidsCloudSignIn.waitFor until
 * DeviceSession, IvorManager, SpeechCloud or a local broadcast shows the outcome. The methods run
 * in name order, fixed by the class annotation.
 */
package com.torsazo.companion.aw.ticpod.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.ticpod.standin.EarbudVoiceLink;
import com.torsazo.ticpod.standin.SpeechCloud;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.core.DeviceSession;
import app.core.IvorManager;
import app.core.LocalBroadcastHelper;

/**
 * With the earbuds added, the home starts their pair service and with it the voice
 * assistant; a question said to the earbuds after the wake word goes to the speech cloud and its
 * answer is spoken. Woken for translation, the assistant starts the translator instead;
 * the headset's audio link (HFP recording) tears the session down.
 */
@RunWith(RobolectricTestRunner.class)
// The assistant binds its service once per process: the rule's test runs first, on the bound one.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoiceAssistantTest {

    @Test
    public void answersAQuestionSaidToTheEarbuds() throws Exception {
        byte[] voice = voice();
        // SpeechCloud learns these voice bytes as the question, and the question in lower case is
        // mapped to its answer.
        SpeechCloud.get().learn(voice, "What is on today");
        SpeechCloud.get().teach("what is on today", "A meeting at ten");
        openHome();

        // This wake makes DeviceSession active, and the audio is only sent once it is.
        EarbudVoiceLink.get().wake(1, 0);
        KidsCloudSignIn.waitFor(() -> DeviceSession.getInstance().isActive());
        EarbudVoiceLink.get().say(voice);
        EarbudVoiceLink.get().endOfSpeech();

        // The answer is awaited in IvorManager's list of spoken answers.
        KidsCloudSignIn.waitFor(() -> !IvorManager.getInstance().spokenAnswers().isEmpty());
        // Exactly one answer and one query, both from the single utterance.
        assertEquals(Collections.singletonList("A meeting at ten"), IvorManager.getInstance().spokenAnswers());
        assertEquals(Collections.singletonList("What is on today"), SpeechCloud.get().queries());
    }

    @Test
    public void aWakeFromAnotherSourceStartsNoSession() throws Exception {
        VoiceAssistantService assistant = openHome();
        // Taken as a baseline, so the check below does not depend on queries already recorded.
        int asked = SpeechCloud.get().queries().size();

        EarbudVoiceLink.get().wake(0, 0);
        EarbudVoiceLink.get().say(voice());
        EarbudVoiceLink.get().endOfSpeech();
        // Runs whatever the wake posted to the main thread before the asserts.
        ShadowLooper.idleMainLooper();

        // After wake(0, 0) the controller reports state 6 and no query reached SpeechCloud.
        assertEquals(6, assistant.sessionController().getState());
        assertEquals(asked, SpeechCloud.get().queries().size());
    }

    @Test
    public void startsTheTranslatorWhenTheEarbudsWakeIt() throws Exception {
        openHome();
        // A one-element array lets the anonymous receiver hand back the intent it received.
        Intent[] started = new Intent[1];
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                started[0] = intent;
            }
        }, new IntentFilter("action.START_TRANSLATE"));

        // This wake must lead to a START_TRANSLATE local broadcast; the wait fails the test if
        // none arrives.
        EarbudVoiceLink.get().wake(1, 1);

        KidsCloudSignIn.waitFor(() -> started[0] != null);
    }

    @Test
    public void theHeadsetsAudioLinkTearsTheSessionDown() throws Exception {
        openHome();
        EarbudVoiceLink.get().wake(1, 0);
        KidsCloudSignIn.waitFor(() -> DeviceSession.getInstance().isActive());

        Intent audio = new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        audio.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED);
        // Sent as an ordinary broadcast announcing that the headset's audio is connected; the test
        // then waits for the session to end.
        RuntimeEnvironment.getApplication().sendBroadcast(audio);

        KidsCloudSignIn.waitFor(() -> !DeviceSession.getInstance().isActive());
    }

    private static byte[] voice() {
        // 1500 bytes in a fixed pattern, i*7 cut to a byte (0, 7, 14, ... then 259 becomes 3 at i
        // = 37), so every call yields the same audio SpeechCloud learned.
        byte[] voice = new byte[1500];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 7);
        }
        return voice;
    }

    private static VoiceAssistantService openHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered for its intent, so the home's
        // bind reaches this instance. The same instance is returned for state checks.
        VoiceAssistantService assistant = Robolectric.buildService(VoiceAssistantService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VoiceAssistantService.class),
                new ComponentName(app, VoiceAssistantService.class), assistant.onBind(new Intent()));
        EarbudHome.bondEarbuds();
        EarbudHome.openCard(new HomeActivity[1]);
        return assistant;
    }
}
