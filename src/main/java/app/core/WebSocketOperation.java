/*
 * Runs a WebSocket server on port 8081 that works with one current client connection and exchanges
 * binary packets with it. Outgoing Packets are queued by enqueueRequest and sent in order by
 * loopTask on its own executor. Packets that carry a response callback stay in pendingResponses
 * until a reply with a matching command id arrives. Incoming binary messages go through
 * processMessage, which either completes a pending request or decodes an unsolicited client
 * message and passes it to the ServerListener. startServer sets up both the server and the send
 * loop, and destroy tears both down.
 */
package app.core;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.WebSocket;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class WebSocketOperation {
    private static final String TAG = "WebSocketOperation";

    /**
     * Connection and error callbacks are called directly from the server's callbacks; message
     * callbacks are scheduled through ThreadUtils.executeOnNewThread.
     */
    public interface ServerListener {
        void onSayHello(SayHello sayHello);
        void onHeartbeatPing(HeartbeatPing ping);
        void onWifiClosing(WifiCloseRsp close);
        void onUniversalErr(UniversalErr universalErr);
        void onClientTips(ClientTips clientTips);
        void onOtherMessage(byte[] bytes);
        void onWifiConnected();
        void onServerError();
        void onAddressInUse();
    }
    public ServerListener listener;
    public void setListener(ServerListener listener) {
        this.listener = listener;
    }
    public WebSocketServer server;
    /**
     * Holds the most recent client connection. onOpen replaces it, close or error clears it, and
     * every send goes to it.
     */
    public WebSocket socket;
    public ExecutorService executor;

    /**
     * Holds outgoing packets waiting to be sent; only loopTask takes from it.
     */
    public final LinkedBlockingQueue<Packet> requestQueue = new LinkedBlockingQueue<>();
    /**
     * Holds sent packets that still expect a reply; every access holds this object's monitor.
     */
    public final LinkedList<Packet> pendingResponses = new LinkedList<>();
    /**
     * Declared volatile because sendRequest writes it under the monitor while loopTask reads it
     * without the monitor.
     */
    public volatile Packet currentRequest;

    public void destroy() {
        logVerbose("---destroy---");
        // Shutting the executor down and nulling it ends loopTask's loop condition. Queued and
        // pending packets are then discarded before the server stops.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        requestQueue.clear();
        synchronized (this) {
            pendingResponses.clear();
        }
        stopServer();
    }

    public boolean isSocketOpen() {
        // Reads socket once into a local, so an onClose that nulls it concurrently cannot cause a
        // null dereference between the check and getReadyState.
        WebSocket conn = socket;
        return server != null && conn != null && conn.getReadyState() == ReadyState.OPEN;
    }

    public void startServer() {
        logInfo("---server create start---");
        // The second argument sets the library's decoder thread count to one, so incoming messages
        // are decoded on one thread.
        server = new WebSocketServer(new InetSocketAddress(8081), 1) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                logInfo("new client wifiConnected:" + conn.getRemoteSocketAddress().getHostString());
                socket = conn;
                if (listener != null) listener.onWifiConnected();
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                logVerbose("client socket close " + conn.getRemoteSocketAddress().getHostString() + " code:" + code +
                        " reason:" + reason + " remote:" + remote);
                // A client disconnect is reported through onServerError, the same callback used
                // for server errors.
                socket = null;
                if (listener != null) listener.onServerError();
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                String host = conn != null ? conn.getRemoteSocketAddress().getHostString() : "";
                String localizedMessage = ex.getLocalizedMessage();
                String msg = "server Error " + host + " Exception:" + localizedMessage;
                logError(msg);
                // A bind failure is reported only through onAddressInUse; the client socket is
                // left as it is and onServerError is not called.
                if (localizedMessage != null && localizedMessage.contains("Address already in use")) {
                    logVerbose("webSocketServer Address already in use");
                    if (listener != null) listener.onAddressInUse();
                    return;
                }
                if (socket != null) {
                    socket.close();
                }
                socket = null;
                if (listener != null) listener.onServerError();
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                logDebug("new String Message " + conn.getRemoteSocketAddress().getHostString() + " :" + message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer buffer) {
                super.onMessage(conn, buffer);
                byte[] bytes = buffer.array();
                if (Logger2.enabled && Logger2.level <= 3) {
                    logDebug("new bytes Message " + conn.getRemoteSocketAddress().getHostString() + " :" + HashUtils.toHex(bytes));
                }
                processMessage(bytes);
            }

            @Override
            public void onStart() {
                logInfo("server create success:" + server.getAddress().toString());
            }
        };
        // Lets a restarted server bind port 8081 again while the old socket still lingers.
        server.setReuseAddr(true);
        server.start();
        // The send loop starts right after the server and idles until a client connects.
        executor = ThreadUtils.newExecutor("wifi-loops");
        executor.execute(loopTask);
    }

    public final void stopServer() {
        logInfo("---server stop---");
        if (socket != null) {
            socket.close();
        }
        socket = null;
        if (server != null) {
            try {
                // Waits up to 1000 ms for the server to stop; an interrupt is only logged, and
                // server is still cleared.
                server.stop(1000);
            } catch (InterruptedException e) {
                String msg = "stopServer Error:" + e.getLocalizedMessage();
                logError(msg);
            }
        }
        server = null;
    }

    // Sends queued requests one at a time while a client is connected.
    public final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // The condition is checked once per pass, so exit after destroy can lag by one 30 ms
            // sleep.
            while (executor != null && !executor.isShutdown()) {
                try {
                    if (isSocketOpen() && !requestQueue.isEmpty()) {
                        if (currentRequest == null) {
                            // take does not wait here, because the queue was just seen non-empty
                            // and no other code takes from it.
                            Packet request = requestQueue.take();
                            if (sendRequest(request)) {
                                // After a successful send the loop skips the sleep, so a backlog
                                // goes out back to back.
                                continue;
                            }
                        } else if (currentRequest.isExpired()) {
                            // A request still marked current is dropped once isExpired reports
                            // true, which lets the next queued packet go out.
                            currentRequest = null;
                        }
                    }
                    // Polls every 30 ms while no client is open or nothing is queued.
                    Thread.sleep(30);
                } catch (Exception e) {
                    // Any exception is logged and the loop carries on.
                    Logger2.exception(TAG, e);
                }
            }
        }

    };

    /**
     * Returns false without sending when no client is open or packet is null. Because the monitor
     * is held, a quick reply's findResponse waits until the packet is registered in
     * pendingResponses.
     */
    public final synchronized boolean sendRequest(Packet packet) {
        if (!isSocketOpen() || packet == null) return false;
        currentRequest = packet;
        ResponseCallback response = currentRequest.getSession();
        logInfo(HashUtils.toHex(currentRequest.getData()) + "-checkRequest-" + Arrays.toString(currentRequest.getResponseIds()) + "-response:" + (response != null));
        byte[] request = currentRequest.getData();
        socket.send(request);
        if (response != null) {
            // Only packets with a callback are tracked; the others are forgotten once sent.
            pendingResponses.add(currentRequest);
        }
        currentRequest = null;
        return true;
    }
    public void enqueueRequest(Packet request) {
        requestQueue.add(request);
    }

    /**
     * Drops every pending packet whose response ids include requestID; walking backwards keeps the
     * remaining indices valid while removing.
     */
    public synchronized void removeResponsesById(int requestID) {
        if (pendingResponses.size() > 0) {
            for (int i = pendingResponses.size() - 1; i >= 0; i--) {
                int[] id = pendingResponses.get(i).getResponseIds();
                if (containsId(id, requestID)) {
                    pendingResponses.remove(i);
                    logInfo("removeResponseBean:" + Arrays.toString(id));
                }
            }
        }
    }

    /**
     * Linear scan; an empty ids array never matches.
     */
    public final boolean containsId(int[] ids, int id) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searching from the end, it returns the most recently added packet expecting requestID and
     * removes older packets waiting on that id. The returned packet stays in the list, and
     * processMessage decides whether to remove it. For example, pending [A(7), B(7)] with id 7
     * returns B and leaves [B].
     */
    public final synchronized Packet findResponse(int requestID) {
        Packet pkg = null;
        int pSize = pendingResponses.size();
        if (pSize > 0) {
            for (int i = pendingResponses.size() - 1; i >= 0; i--) {
                int[] id = pendingResponses.get(i).getResponseIds();
                if (containsId(id, requestID)) {
                    if (pkg == null) {
                        pkg = pendingResponses.get(i);
                    } else {
                        pendingResponses.remove(i);
                    }
                }
            }
        }
        return pkg;
    }

    public final void processMessage(byte[] bytes) {
        // The command id from the packet header decides both the response matching and the
        // unsolicited dispatch.
        int packetType = PacketHeader.readCommand(bytes);
        Packet response = findResponse(packetType);
        if (response != null) {
            // responses to these commands stay registered for further messages
            switch (packetType) {
                case 11:
                case 12:
                case 13:
                case 100:
                case 101:break;
                // For any other command the reply completes the request, so later messages with
                // this id fall through to the unsolicited branch.
                default:synchronized (this) { pendingResponses.remove(response); }
            }
            ResponseCallback syncSession = response.getSession();
            // Async packets get their callback through ThreadUtils.executeOnNewThread. Otherwise
            // onResponse runs on the thread that delivered the message, delaying the next message
            // until it returns.
            if (response.isAsync()) {
                ThreadUtils.executeOnNewThread(() -> deliverResponse(syncSession,bytes), "clientResponse");
            } else {
                syncSession.onResponse(bytes);
            }
        } else {
            // No pending request claimed the message, so it is handled as unsolicited client
            // traffic.
            switch (packetType) {
                case 0: {
                    logInfo("--- client UniversalErr ---");
                    UniversalErr universalErr;
                    try {
                        universalErr = new UniversalErr(bytes);
                    } catch (Exception e) {
                        logError("clientUniversalErr pkg Error:" + e.getLocalizedMessage());
                        return;
                    }
                    // With no listener set, the decoded message is discarded.
                    if (listener != null) ThreadUtils.executeOnNewThread(() -> onUniversalErr(universalErr), "clientUniversalErr");
                    break;
                }
                case 2: {
                    logInfo("--- client SayHello ---");
                    SayHello sayHello;
                    try {
                        sayHello = new SayHello(bytes);
                    } catch (Exception e) {
                        logError("clientSayHello pkg Error:" + e.getLocalizedMessage());
                        return;
                    }
                    if (listener != null) ThreadUtils.executeOnNewThread(() -> onSayHello(sayHello), "clientSayHello");
                    break;
                }
                case 3: {
                    logInfo("--- client Heartbeat Ping ---");
                    HeartbeatPing heartbeatPing;
                    try {
                        heartbeatPing = new HeartbeatPing(bytes);
                    } catch (Exception e) {
                        logError("heartbeatPing pkg Error:" + e.getLocalizedMessage());
                        return;
                    }
                    if (listener != null) ThreadUtils.executeOnNewThread(() -> onHeartbeatPing(heartbeatPing), "clientHeartbeatPing");
                    break;
                }
                case 4: {
                    logInfo("--- client Wifi Close ---");
                    WifiCloseRsp wifiClose;
                    try {
                        wifiClose = new WifiCloseRsp(bytes);
                    } catch (Exception e) {
                        logError("WifiCloseRsp pkg Error:" + e.getLocalizedMessage());
                        return;
                    }
                    if (listener != null) ThreadUtils.executeOnNewThread(() -> onWifiClosing(wifiClose), "clientWifiClosing");
                    break;
                }
                case 5: {
                    logInfo("--- client Tips ---");
                    ClientTips clientTips;
                    try {
                        clientTips = new ClientTips(bytes);
                    } catch (Exception e) {
                        logError("clientTips pkg Error:" + e.getLocalizedMessage());
                        return;
                    }
                    if (listener != null) ThreadUtils.executeOnNewThread(() -> onClientTips(clientTips), "clientTips");
                    break;
                }
                default: {
                    // Unrecognised command ids are forwarded to the listener as raw bytes.
                    if (listener != null) ThreadUtils.executeOnNewThread(() -> onOtherMessage(bytes), "socketOtherMessage");
                    break;
                }
            }
        }
    }

    /**
     * Runs the callback for async responses from the thread started in processMessage.
     */
    private static void deliverResponse(ResponseCallback syncSession, byte[] bytes) {
        syncSession.onResponse(bytes);
    }

    /**
     * These wrappers read listener when they run, not when they are scheduled.
     */
    private void onUniversalErr(UniversalErr universalErr) {
        listener.onUniversalErr(universalErr);
    }

    private void onSayHello(SayHello sayHello) {
        listener.onSayHello(sayHello);
    }

    private void onHeartbeatPing(HeartbeatPing heartbeatPing) {
        listener.onHeartbeatPing(heartbeatPing);
    }

    private void onWifiClosing(WifiCloseRsp wifiClose) {
        listener.onWifiClosing(wifiClose);
    }

    private void onClientTips(ClientTips clientTips) {
        listener.onClientTips(clientTips);
    }

    private void onOtherMessage(byte[] bytes) {
        listener.onOtherMessage(bytes);
    }

    public final void logInfo(String msg) { Logger2.info(TAG, msg); }

    public final void logError(String msg) { Logger2.error(TAG, msg); }

    public final void logVerbose(String msg) { Logger2.verbose(TAG, msg); }

    public final void logDebug(String msg) { Logger2.debug(TAG, msg); }
}
