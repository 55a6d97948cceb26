package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.torsazo.android.common.api.TorsazoApiClient;

/**
 * Base of the services that hear the wearable network: data changes, messages, and the watch
 * connecting or disconnecting. While it lives it holds its own client and is registered as the
 * data, message and node listener of the wearable APIs; subclasses override the events they need.
 */
public abstract class WearableListenerService extends Service implements DataApi.DataListener,
        MessageApi.MessageListener, NodeApi.NodeListener, TorsazoApiClient.ConnectionCallbacks {
    /** The action the wearable service binds listener services with. */
    public static final String BIND_LISTENER_INTENT_ACTION = "com.torsazo.android.wearable.BIND_LISTENER";

    private final IBinder binder = new Binder();
    private TorsazoApiClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        client = new TorsazoApiClient.Builder(this).addApi(WearApis.API).addConnectionCallbacks(this).build();
        client.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        WearApis.DATA_API.addListener(client, this);
        WearApis.MESSAGE_API.addMessageListener(client, this);
        WearApis.NODE_API.addListener(client, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            WearApis.DATA_API.removeListener(client, this);
            WearApis.MESSAGE_API.removeMessageListener(client, this);
            WearApis.NODE_API.removeListener(client, this);
            client.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public void onPeerConnected(Node node) {
    }

    @Override
    public void onPeerDisconnected(Node node) {
    }
}
