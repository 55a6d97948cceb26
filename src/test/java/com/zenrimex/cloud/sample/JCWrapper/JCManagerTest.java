package com.zenrimex.cloud.sample.JCWrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.sample.KidsVideoCallTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToneGenerator;

import app.core.R;

/**
 * With a Bluetooth headset: each call's ring-back tone waits until the headset's SCO audio
 * link is up, so that it plays through the headset.
 */
@RunWith(RobolectricTestRunner.class)
public class JCManagerTest {

    @Test
    public void eachCallsToneWaitsForTheHeadsetsScoLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Bluetooth headset is connected to the phone.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
        TickidsHomeActivitiy home = KidsVideoCallTest.openHomeSignedInToCalls("kid-" + System.nanoTime());

        // Two calls, each ended by the watch: no tone until the headset's SCO link is up.
        for (int call = 1; call <= 2; call++) {
            TickidsHomeTest.tapPanel(home, R.id.kids_panel_video);
            assertEquals(call - 1, ShadowToneGenerator.getPlayedTones().size());
            app.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                    .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
            ShadowLooper.idleMainLooper();
            assertEquals(call, ShadowToneGenerator.getPlayedTones().size());
            JCCall.get().peerTerm(JCCallUtils.getActiveCall());
        }
    }
}
