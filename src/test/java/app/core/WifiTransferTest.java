package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsazo.tickids.KidsCloudSignIn;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recorder's Wi-Fi pull (J36), behind the licence check: the join the check guards is skipped
 * and the test starts the phone's data channel itself, as a passed join does, then answers as the
 * recorder. A chunk that arrives after a gap is not passed on: the pull is stopped and asked for
 * again from the first missing byte.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {

    @Test
    public void aLostChunkStopsThePullAndResumesItFromTheFirstMissingByte() throws Exception {
        WifiAgent agent = new WifiAgent(RuntimeEnvironment.getApplication(), null);
        agent.dataChannel.startServer();
        List<JSONObject> requests = new CopyOnWriteArrayList<>();
        List<Integer> types = new CopyOnWriteArrayList<>();
        WebSocketClient recorder = null;
        for (int attempt = 0; attempt < 50 && (recorder == null || !recorder.isOpen()); attempt++) {
            Thread.sleep(100);
            recorder = new Recorder(types, requests);
            recorder.connectBlocking();
        }
        KidsCloudSignIn.waitFor(agent.dataChannel::isSocketOpen);

        List<FileSyncContentRsp> received = new CopyOnWriteArrayList<>();
        agent.requestRecords(1700000000L, 1, 0, 300, status -> { }, received::add);
        KidsCloudSignIn.waitFor(() -> types.size() == 1);
        assertEquals(12, (int) types.get(0));
        assertEquals(0, requests.get(0).getInt("offset"));

        recorder.send(message(12, "{\"status\":0}", new byte[0]));
        recorder.send(message(13, "{\"session\":1700000000,\"offset\":0,\"length\":100}", new byte[100]));
        recorder.send(message(13, "{\"session\":1700000000,\"offset\":200,\"length\":100}", new byte[100]));
        KidsCloudSignIn.waitFor(() -> types.size() == 2);
        assertEquals(15, (int) types.get(1));

        recorder.send(message(15, "{\"status\":0}", new byte[0]));
        KidsCloudSignIn.waitFor(() -> types.size() == 3);
        assertEquals(12, (int) types.get(2));
        assertEquals(100, requests.get(2).getInt("offset"));
        assertEquals(1, received.size());
        assertTrue(received.get(0).getOffset() == 0 && received.get(0).getData().length == 100);
        recorder.closeBlocking();
        agent.dataChannel.destroy();
    }

    /** The recorder's end of the Wi-Fi channel: keeps the type and JSON of each request it gets. */
    private static final class Recorder extends WebSocketClient {
        private final List<Integer> types;
        private final List<JSONObject> requests;

        Recorder(List<Integer> types, List<JSONObject> requests) throws Exception {
            super(new URI("ws://127.0.0.1:8081"));
            this.types = types;
            this.requests = requests;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] frame = new byte[bytes.remaining()];
            bytes.get(frame);
            types.add(PacketHeader.readCommand(frame));
            requests.add(new BasePacket(frame) {
                @Override
                public int getType() {
                    return PacketHeader.readCommand(frame);
                }
            }.json);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** A message as the recorder frames it: the 8-byte head, the JSON, then any content bytes. */
    private static byte[] message(int type, String json, byte[] content) throws Exception {
        JSONObject body = new JSONObject(json);
        byte[] head = new BasePacket2() {
            @Override
            public int getMessageType() {
                return type;
            }

            @Override
            public JSONObject toJsonBody() {
                return body;
            }
        }.toBytes();
        return HashUtils.concat(head, content);
    }
}
