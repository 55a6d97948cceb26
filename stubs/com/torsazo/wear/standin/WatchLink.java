/*
 * STAND-IN for the watch link: the wearable service of the host program and the watch behind it,
 * which cannot be had here. It is not the product's transport. It keeps what the app sends (data
 * items put, messages sent, the connection configuration) in memory and hands data changes to the
 * registered listeners, as the service does for changes of the local node.
 *
 * The watch is connected only when a node is set: the system property "torsazo.watch.node"
 * ("<id>" or "<id>:<display name>") or setConnectedNode(). By default there is none, so messages
 * fail with "target node not connected" as they do with no watch in reach, and no node is listed.
 * "torsazo.watch.nearby=false" makes it a watch reached over the cloud rather than Bluetooth. A
 * listener service that registers while the watch is connected hears of it, as the service tells
 * a listener it binds. deliverMessage() hands a message from the watch to the registered message
 * listeners. The watch reports itself ("/companion/sync_wear_info": its model and NFC feature, from
 * "torsazo.watch.model" and "torsazo.watch.nfc" or setWatchInfo(), and its node id as its device
 * id) when it connects and when asked.
 */
package com.torsazo.wear.standin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.gson.JsonObject;
import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.android.wearable.internal.ConnectionConfiguration;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ConnectionApi;
import app.core.DataApi;
import app.core.DataEvent;
import app.core.DataEventBuffer;
import app.core.DataItem;
import app.core.DataItemBuffer;
import app.core.DeviceInfoApi;
import app.core.Node;
import app.core.NodeApi;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.WearDataItem;
import app.core.WearableListenerService;

public final class WatchLink implements DataApi, MessageApi, ConnectionApi, NodeApi, DeviceInfoApi {
    public static final String LOCAL_NODE_ID = "local";
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;
    public static final int DATA_ITEM_NOT_FOUND = 4005;

    private static final WatchLink INSTANCE = new WatchLink();

    /** Creates the client's connection to the (stand-in) wearable service. */
    public static final Api.Builder<Connection> CONNECTION_BUILDER = new Api.Builder<Connection>() {
        @Override
        public Connection build(Context context, Looper looper, TorsazoApiClient.ConnectionCallbacks callbacks,
                TorsazoApiClient.OnConnectionFailedListener listener) {
            return new Connection();
        }

        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Uri, StoredItem> items = new LinkedHashMap<>();
    private final Map<String, Asset> assets = new HashMap<>();
    private final List<SentMessage> sentMessages = new CopyOnWriteArrayList<>();
    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private final AtomicInteger assetIds = new AtomicInteger();
    private final List<NodeListener> nodeListeners = new CopyOnWriteArrayList<>();
    private volatile String connectedNodeId;
    private volatile String connectedNodeName;
    private volatile boolean connectedNearby = !"false".equals(System.getProperty("torsazo.watch.nearby"));
    private volatile String watchModel = System.getProperty("torsazo.watch.model");
    private volatile boolean watchHasNfc = Boolean.getBoolean("torsazo.watch.nfc");
    private volatile ConnectionConfiguration configuration;
    private volatile boolean connectionEnabled;

    private WatchLink() {
        String node = System.getProperty("torsazo.watch.node");
        if (node != null && !node.isEmpty()) {
            int colon = node.indexOf(':');
            connectedNodeId = colon < 0 ? node : node.substring(0, colon);
            connectedNodeName = colon < 0 ? node : node.substring(colon + 1);
        }
    }

    public static WatchLink get() {
        return INSTANCE;
    }

    /**
     * Sets the id and name of the connected watch, or null when none is connected, and whether it is
     * nearby (Bluetooth) or reached over the cloud; node listeners hear of the change, and a watch
     * that connects reports itself.
     */
    public void setConnectedNode(String nodeId, String displayName, boolean nearby) {
        final Node old = node(connectedNodeId, connectedNodeName, connectedNearby);
        connectedNodeId = nodeId;
        connectedNodeName = displayName == null ? nodeId : displayName;
        connectedNearby = nearby;
        final Node now = node(connectedNodeId, connectedNodeName, connectedNearby);
        for (final NodeListener listener : nodeListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (old != null) {
                        listener.onPeerDisconnected(old);
                    }
                    if (now != null) {
                        listener.onPeerConnected(now);
                    }
                }
            });
        }
        if (now != null) {
            reportWatchInfo();
        }
    }

    public void setConnectedNode(String nodeId, String displayName) {
        setConnectedNode(nodeId, displayName, true);
    }

    public void setConnectedNode(String nodeId) {
        setConnectedNode(nodeId, null);
    }

    /** Sets the model and NFC feature the watch reports about itself. */
    public void setWatchInfo(String model, boolean hasNfc) {
        watchModel = model;
        watchHasNfc = hasNfc;
    }

    public String getConnectedNode() {
        return connectedNodeId;
    }

    /** The messages sent to the watch so far, oldest first. */
    public List<SentMessage> getSentMessages() {
        return Collections.unmodifiableList(new ArrayList<>(sentMessages));
    }

    public boolean isConnectionEnabled() {
        return connectionEnabled;
    }

    /** Hands a message from the watch to every registered message listener on the main thread. */
    public void deliverMessage(final String sourceNodeId, final String path, final byte[] data) {
        final MessageEvent event = new MessageEvent() {
            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public String getSourceNodeId() {
                return sourceNodeId;
            }
        };
        for (final MessageListener listener : messageListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessageReceived(event);
                }
            });
        }
    }

    /** The watch's report of itself, as it sends it on "/companion/sync_wear_info". */
    private void reportWatchInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("wearModel", watchModel);
        info.addProperty("wearHasNfcFeature", watchHasNfc);
        info.addProperty("wearDeviceId", connectedNodeId);
        deliverMessage(connectedNodeId, "/companion/sync_wear_info", info.toString().getBytes(StandardCharsets.UTF_8));
    }

    // DataApi

    @Override
    public PendingResult<Status> addListener(TorsazoApiClient client, DataListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(TorsazoApiClient client, DataListener listener) {
        dataListeners.remove(listener);
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(TorsazoApiClient client, PutDataRequest request) {
        Uri uri = request.getUri();
        if (uri.getAuthority() == null || uri.getAuthority().isEmpty()) {
            uri = uri.buildUpon().authority(LOCAL_NODE_ID).build();
        }
        Map<String, WearDataItem> itemAssets = new HashMap<>();
        for (Map.Entry<String, Asset> entry : request.getAssets().entrySet()) {
            // A reference names an asset already kept; a new asset is kept under a new id.
            String id = entry.getValue().getDigest();
            if (id == null) {
                id = "asset-" + assetIds.incrementAndGet();
                synchronized (assets) {
                    assets.put(id, entry.getValue());
                }
            }
            itemAssets.put(entry.getKey(), new StoredAsset(entry.getKey(), id));
        }
        StoredItem item = new StoredItem(uri, request.getData(), itemAssets);
        synchronized (items) {
            items.put(uri, item);
        }
        dispatch(Collections.<DataEvent>singletonList(new StoredEvent(DataEvent.TYPE_CHANGED, item)));
        return done(itemResult(Status.ST_SUCCESS, item));
    }

    @Override
    public PendingResult<DataItemResult> getDataItem(TorsazoApiClient client, Uri uri) {
        List<StoredItem> found = find(uri);
        if (found.isEmpty()) {
            return done(itemResult(new Status(DATA_ITEM_NOT_FOUND), null));
        }
        return done(itemResult(Status.ST_SUCCESS, found.get(0)));
    }

    @Override
    public PendingResult<DataItemBuffer> getDataItems(TorsazoApiClient client) {
        synchronized (items) {
            return done(new DataItemBuffer(new ArrayList<DataItem>(items.values()), Status.ST_SUCCESS));
        }
    }

    @Override
    public PendingResult<DeleteDataItemsResult> deleteDataItems(TorsazoApiClient client, Uri uri) {
        final List<StoredItem> found = find(uri);
        List<DataEvent> events = new ArrayList<>();
        synchronized (items) {
            for (StoredItem item : found) {
                items.remove(item.uri);
                events.add(new StoredEvent(DataEvent.TYPE_DELETED, item));
            }
        }
        if (!events.isEmpty()) {
            dispatch(events);
        }
        return done((DeleteDataItemsResult) new DeleteDataItemsResult() {
            @Override
            public int getNumDeleted() {
                return found.size();
            }

            @Override
            public Status getStatus() {
                return Status.ST_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(TorsazoApiClient client, Asset asset) {
        if (asset.getDigest() != null) {
            synchronized (assets) {
                return done(fdResult(assets.get(asset.getDigest())));
            }
        }
        return done(fdResult(asset));
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(TorsazoApiClient client, WearDataItem asset) {
        Asset stored;
        synchronized (assets) {
            stored = assets.get(asset.getId());
        }
        return done(fdResult(stored));
    }

    // MessageApi

    @Override
    public PendingResult<Status> addMessageListener(TorsazoApiClient client, MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeMessageListener(TorsazoApiClient client, MessageListener listener) {
        messageListeners.remove(listener);
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<SendMessageResult> sendMessage(TorsazoApiClient client, String targetNodeId, String path,
            byte[] data) {
        final String node = connectedNodeId;
        final Status status;
        final int requestId;
        if (node == null) {
            status = new Status(TARGET_NODE_NOT_CONNECTED, "target node not connected");
            requestId = -1;
        } else {
            requestId = requestIds.incrementAndGet();
            sentMessages.add(new SentMessage(requestId, targetNodeId, path, data));
            status = Status.ST_SUCCESS;
            if ("/companion/sync_wear_info".equals(path)) {
                reportWatchInfo();
            }
        }
        return done((SendMessageResult) new SendMessageResult() {
            @Override
            public int getRequestId() {
                return requestId;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    // ConnectionApi

    @Override
    public PendingResult<Status> connect(TorsazoApiClient client, ConnectionConfiguration configuration) {
        this.configuration = configuration;
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<Status> disconnect(TorsazoApiClient client) {
        setConnectedNode(null);
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<ConfigResult> getConfig(TorsazoApiClient client) {
        final ConnectionConfiguration config = configuration;
        return done((ConfigResult) new ConfigResult() {
            @Override
            public ConnectionConfiguration getConfiguration() {
                return config;
            }

            @Override
            public Status getStatus() {
                return Status.ST_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<Status> enableConnection(TorsazoApiClient client) {
        connectionEnabled = true;
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<Status> disableConnection(TorsazoApiClient client) {
        connectionEnabled = false;
        return done(Status.ST_SUCCESS);
    }

    // NodeApi

    @Override
    public PendingResult<NodeListResult> getConnectedNodes(TorsazoApiClient client) {
        Node connected = node(connectedNodeId, connectedNodeName, connectedNearby);
        final List<Node> nodes = connected == null ? Collections.<Node>emptyList()
                : Collections.singletonList(connected);
        return done((NodeListResult) new NodeListResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.ST_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<NodeResult> getLocalNode(TorsazoApiClient client) {
        final Node local = node(LOCAL_NODE_ID, LOCAL_NODE_ID, true);
        return done((NodeResult) new NodeResult() {
            @Override
            public Node getNode() {
                return local;
            }

            @Override
            public Status getStatus() {
                return Status.ST_SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<Status> addListener(TorsazoApiClient client, final NodeListener listener) {
        if (!nodeListeners.contains(listener)) {
            nodeListeners.add(listener);
        }
        final Node connected = node(connectedNodeId, connectedNodeName, connectedNearby);
        if (connected != null && listener instanceof WearableListenerService) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPeerConnected(connected);
                }
            });
        }
        return done(Status.ST_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(TorsazoApiClient client, NodeListener listener) {
        nodeListeners.remove(listener);
        return done(Status.ST_SUCCESS);
    }

    // DeviceInfoApi

    /** The connected watch's name; it has no address here, so the address is its node id. */
    @Override
    public PendingResult<DeviceInfoResult> getDeviceInfo(TorsazoApiClient client) {
        final String id = connectedNodeId;
        final String name = connectedNodeName;
        final Status status = id == null ? new Status(TARGET_NODE_NOT_CONNECTED, "target node not connected")
                : Status.ST_SUCCESS;
        return done((DeviceInfoResult) new DeviceInfoResult() {
            @Override
            public DeviceInfo getDeviceInfo() {
                return new DeviceInfo() {
                    @Override
                    public String getDeviceName() {
                        return name;
                    }

                    @Override
                    public String getDeviceAddress() {
                        return id;
                    }
                };
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    private static Node node(final String id, final String name, final boolean nearby) {
        if (id == null) {
            return null;
        }
        return new Node() {
            @Override
            public String getDisplayName() {
                return name;
            }

            @Override
            public String getId() {
                return id;
            }

            @Override
            public boolean isNearby() {
                return nearby;
            }
        };
    }

    private List<StoredItem> find(Uri uri) {
        String host = uri.getAuthority();
        List<StoredItem> found = new ArrayList<>();
        synchronized (items) {
            for (StoredItem item : items.values()) {
                boolean samePath = item.uri.getPath() != null && item.uri.getPath().equals(uri.getPath());
                boolean sameHost = host == null || host.isEmpty() || host.equals(item.uri.getAuthority());
                if (samePath && sameHost) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    private void dispatch(List<DataEvent> events) {
        final DataEventBuffer buffer = new DataEventBuffer(events, Status.ST_SUCCESS);
        for (final DataListener listener : dataListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChanged(buffer);
                }
            });
        }
    }

    private static DataItemResult itemResult(final Status status, final DataItem item) {
        return new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
    }

    private static GetFdForAssetResult fdResult(final Asset asset) {
        final Status status = asset == null ? new Status(DATA_ITEM_NOT_FOUND) : Status.ST_SUCCESS;
        return new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return asset == null ? null : new ParcelFileDescriptor.AutoCloseInputStream(asset.getFd());
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
    }

    private <R extends Result> PendingResult<R> done(R result) {
        return new DonePendingResult<>(result, mainHandler);
    }

    /** The client's connection to the stand-in service; it is there as soon as it is asked for. */
    public static final class Connection implements Api.Connection {
        private volatile boolean connected;

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }
    }

    /** A message the app sent to the watch. */
    public static final class SentMessage {
        public final int requestId;
        public final String targetNodeId;
        public final String path;
        public final byte[] data;

        SentMessage(int requestId, String targetNodeId, String path, byte[] data) {
            this.requestId = requestId;
            this.targetNodeId = targetNodeId;
            this.path = path;
            this.data = data;
        }
    }

    /** A result that is ready at once; callbacks still run later, on the main thread. */
    public static final class DonePendingResult<R extends Result> implements PendingResult<R> {
        private final R result;
        private final Handler handler;
        private volatile boolean canceled;

        public DonePendingResult(R result, Handler handler) {
            this.result = result;
            this.handler = handler;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onResult(result);
                    }
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }

    static final class StoredAsset implements WearDataItem {
        private final String key;
        private final String id;

        StoredAsset(String key, String id) {
            this.key = key;
            this.id = id;
        }

        @Override
        public String getDataItemKey() {
            return key;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public WearDataItem freeze() {
            return this;
        }
    }

    static final class StoredItem implements DataItem {
        final Uri uri;
        final byte[] data;
        final Map<String, WearDataItem> itemAssets;

        StoredItem(Uri uri, byte[] data, Map<String, WearDataItem> itemAssets) {
            this.uri = uri;
            this.data = data;
            this.itemAssets = Collections.unmodifiableMap(itemAssets);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public Map<String, WearDataItem> getAssets() {
            return itemAssets;
        }

        @Override
        public DataItem freeze() {
            return this;
        }

        @Override
        public String toString() {
            return "DataItem{uri=" + uri + ", dataSz=" + (data == null ? "null" : data.length)
                    + ", numAssets=" + itemAssets.size() + "}";
        }
    }

    static final class StoredEvent implements DataEvent {
        private final int type;
        private final DataItem item;

        StoredEvent(int type, DataItem item) {
            this.type = type;
            this.item = item;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }
    }
}
