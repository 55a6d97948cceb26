package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tinnotech.penblesdk.entity.BleFile;
import com.torsazo.companion.ai.R;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.BleDeviceManager;
import app.core.FileSyncContentRsp;
import app.core.RecorderWifiEnd;
import app.core.WifiAgent;

/**
 * The recorder's Wi-Fi pull, behind the licence check: the join the check guards is skipped
 * and the test starts the phone's data channel itself, as a passed join does, then answers as the
 * recorder. The transfer screen pulls each recording it is given to the phone; a chunk that
 * arrives after a gap is not passed on: the pull is stopped and asked for again from the first
 * missing byte.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {

    @Test
    public void aLostChunkStopsThePullAndResumesItFromTheFirstMissingByte() throws Exception {
        WifiAgent agent = new WifiAgent(RuntimeEnvironment.getApplication(), null);
        RecorderWifiEnd recorder = RecorderWifiEnd.join(agent);

        List<FileSyncContentRsp> received = new CopyOnWriteArrayList<>();
        agent.requestRecords(1700000000L, 1, 0, 300, status -> { }, received::add);
        KidsCloudSignIn.waitFor(() -> recorder.types.size() == 1);
        assertEquals(12, (int) recorder.types.get(0));
        assertEquals(0, recorder.requests.get(0).getInt("offset"));

        recorder.send(12, "{\"status\":0}", new byte[0]);
        recorder.send(13, "{\"session\":1700000000,\"offset\":0,\"length\":100}", new byte[100]);
        recorder.send(13, "{\"session\":1700000000,\"offset\":200,\"length\":100}", new byte[100]);
        KidsCloudSignIn.waitFor(() -> recorder.types.size() == 2);
        assertEquals(15, (int) recorder.types.get(1));

        recorder.send(15, "{\"status\":0}", new byte[0]);
        KidsCloudSignIn.waitFor(() -> recorder.types.size() == 3);
        assertEquals(12, (int) recorder.types.get(2));
        assertEquals(100, recorder.requests.get(2).getInt("offset"));
        assertEquals(1, received.size());
        assertEquals(0, received.get(0).getOffset());
        recorder.closeBlocking();
        agent.dataChannel.destroy();
    }

    @Test
    public void theTransferScreenPullsTheRecordingToThePhone() throws Exception {
        WifiAgent agent = (WifiAgent) BleDeviceManager.getInstance().getWifiTransfer();
        RecorderWifiEnd recorder = RecorderWifiEnd.join(agent);
        byte[] opus = new byte[300];
        Arrays.fill(opus, (byte) 7);
        ArrayList<BleFile> files = new ArrayList<>();
        files.add(new BleFile(1700000000L, opus.length, 1));
        // The intent the Wi-Fi list builds for the recordings not yet on the phone (WifiSyncActivity.startTransfer).
        FileTransportActivity transfer = Robolectric.buildActivity(FileTransportActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), FileTransportActivity.class).putExtra("params", files))
            .setup().get();

        KidsCloudSignIn.waitFor(() -> recorder.types.size() == 1);
        assertEquals(1700000000L, recorder.requests.get(0).getLong("session"));
        recorder.send(12, "{\"status\":0}", new byte[0]);
        recorder.send(13, "{\"session\":1700000000,\"offset\":0,\"length\":300}", opus);
        KidsCloudSignIn.waitFor(transfer::isFinishing);

        File pulled = new File(BleDeviceManager.getInstance().getRecordDir(), "1700000000.opus");
        assertTrue(Arrays.equals(opus, Files.readAllBytes(pulled.toPath())));
        assertEquals(transfer.getString(R.string.triton_finish_wifi_transport), ShadowToast.getTextOfLatestToast());
        recorder.closeBlocking();
        agent.dataChannel.destroy();
    }
}
