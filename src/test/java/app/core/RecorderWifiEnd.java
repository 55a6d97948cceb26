package app.core;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recorder's end of its Wi-Fi channel, for tests behind the licence check: the phone's data
 * channel is started by the test (as a passed join does) and this end joins it, keeps the type and
 * JSON of each message the phone sends, and sends messages framed as the recorder frames them.
 */
public final class RecorderWifiEnd extends WebSocketClient {
    public final List<Integer> types = new CopyOnWriteArrayList<>();
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private RecorderWifiEnd() throws Exception {
        super(new URI("ws://127.0.0.1:8081"));
    }

    /** Starts the agent's data channel and joins it. */
    public static RecorderWifiEnd join(WifiAgent agent) throws Exception {
        agent.dataChannel.startServer();
        RecorderWifiEnd end = null;
        for (int attempt = 0; attempt < 50 && (end == null || !end.isOpen()); attempt++) {
            Thread.sleep(100);
            end = new RecorderWifiEnd();
            end.connectBlocking();
        }
        com.torsazo.tickids.KidsCloudSignIn.waitFor(agent.dataChannel::isSocketOpen);
        return end;
    }

    /** Sends a message: the 8-byte head, the JSON, then any content bytes. */
    public void send(int type, String json, byte[] content) throws Exception {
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
        send(HashUtils.concat(head, content));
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
