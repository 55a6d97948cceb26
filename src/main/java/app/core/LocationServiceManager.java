package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.torsazo.wear.location.FusedLocationInfo;
import com.torsazo.wear.location.FusedLocationListener;
import com.torsazo.wear.location.FusedLocationRequest;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Singleton. lock guards messenger, activeRequests and pendingRequests.
 */
public class LocationServiceManager {

    private static final String TAG = "LocationService";
    public static LocationServiceManager instance;
    public Context context;
    public final Object lock = new Object();
    public Looper looper = null;
    public Messenger messenger = null;
    /**
     * Read outside the lock. While false, addConfig, registerListener and removeConfig return
     * without doing anything.
     */
    public boolean connected = false;
    public final ServiceConnection connection = new Connection();
    public final List<ListenerHandler> activeRequests = new ArrayList<>();
    public final Queue<ListenerHandler> pendingRequests = new ArrayDeque<>();

    public static synchronized LocationServiceManager getInstance() {
        if (null == instance) {
            instance = new LocationServiceManager();
        }
        return instance;
    }

    public void addConfig(
            final FusedLocationRequest request,
            final FusedLocationListener listener) {
        // The listener must already be registered, pending or active. Otherwise nothing is sent.
        if (!this.connected) {
            return;
        }
        synchronized (this.lock) {
            Log.d(TAG, "add config " + request.toString());
            final ListenerHandler handler = findHolder(listener);
            if (handler == null) {
                Log.d(TAG, "no such listener: " + listener);
                return;
            }
            if (messenger != null) {
                try {
                    // A RemoteException is printed and swallowed, so the caller never learns the
                    // send failed.
                    messenger.send(buildSubscribeMessage(request));
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * While there is no messenger, the holder waits in pendingRequests. onServiceConnected flushes
     * that queue in FIFO order.
     */
    public void registerListener(
            final FusedLocationRequest request,
            final FusedLocationListener listener) {
        Log.i(TAG, request.toString());
        if (!this.connected) {
            return;
        }
        synchronized (this.lock) {
            // Each call creates a new holder with no duplicate check, so one listener can be
            // registered several times.
            final ListenerHandler holder = new ListenerHandler(this.looper, request, listener);
            if (null == this.messenger) {
                this.pendingRequests.add(holder);
            } else {
                this.activeRequests.add(holder);
                subscribeHandler(holder);
            }
        }
    }

    /**
     * The what codes are shared with the service, so changing them breaks the exchange. replyTo is
     * null, so replies come only through a holder's own messenger.
     */
    public Message buildSubscribeMessage(FusedLocationRequest request) {
        final Message result = new Message();
        result.what = 3;
        result.setData(request.toBundle());
        result.replyTo = null;
        return result;
    }

    public Message buildUnsubscribeMessage(FusedLocationRequest request) {
        final Message result = new Message();
        result.what = 4;
        result.setData(request.toBundle());
        result.replyTo = null;
        return result;
    }

    /**
     * Compares by identity and searches the pending queue first. The first match wins.
     */
    public final ListenerHandler findHolder(final FusedLocationListener listener) {
        for (ListenerHandler i : this.pendingRequests) {
            if (i.listener == listener) {
                return i;
            }
        }

        for (ListenerHandler i : this.activeRequests) {
            if (i.listener == listener) {
                return i;
            }
        }
        return null;
    }

    /**
     * Only sends the unsubscribe message. The holder stays in its list.
     */
    public void removeConfig(final FusedLocationRequest request,
                             final FusedLocationListener listener) {
        if (!this.connected) {
            return;
        }
        Log.i(TAG, "remove config " + request.toString());
        synchronized (this.lock) {
            if (findHolder(listener) == null) {
                Log.i(TAG, "no such listener: " + listener);
                return;
            }
            if (messenger != null) {
                try {
                    messenger.send(buildUnsubscribeMessage(request));
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callers hold lock, and both shown callers do.
     */
    public final void subscribeHandler(final ListenerHandler handler) {
        Log.d(TAG, "subscribeListenerHandler");
        if (null == this.messenger) {
            Log.e(TAG, "Not currently connected, cannot subscribe");
            return;
        }
        try {
            messenger.send(handler.buildRequestMessage());
        } catch (final RemoteException e) {
            Log.d(TAG, "Error subscribing listener.", e);
        }
    }

    /**
     * Each holder wraps itself in a Messenger, so service replies are handled on the given looper.
     */
    public static class ListenerHandler extends Handler {

        public final FusedLocationListener listener;
        public final FusedLocationRequest request;
        public final Messenger messenger;

        public ListenerHandler(
                final Looper looper,
                final FusedLocationRequest request,
                final FusedLocationListener listener) {
            super(looper);
            messenger = new Messenger(this);
            this.request = request;
            this.listener = listener;
        }

        public Message buildRequestMessage() {
            final Message result = new Message();
            result.what = 1;
            result.setData(request.toBundle());
            // This messenger is how location replies reach handleMessage.
            result.replyTo = messenger;
            return result;
        }

        @Override
        public void handleMessage(final Message message) {
            // Only code 5 carries location data. Every other code is logged and dropped.
            if (message.what != 5) {
                Log.w(TAG, "Unsupported message type: " + message.what);
                return;
            }

            final Bundle data = message.getData();
            if (data == null) {
                Log.w(TAG, "Received message with no data");
                return;
            }

            final FusedLocationInfo fusedLocationInfo = new FusedLocationInfo().fromBundle(data);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Received location message: " + message.getData());
            }

            Log.i(TAG, "code: " + fusedLocationInfo.getErrorCode() + " messgae: " + fusedLocationInfo.getErrorMsg());

            // Success needs both error code -1 and the message "NO_ERROR". Anything else is
            // reported through onLocationError.
            if (fusedLocationInfo.getErrorCode() == -1 && fusedLocationInfo.getErrorMsg().equals("NO_ERROR")) {
                this.listener.onLocationChanged(fusedLocationInfo);
            } else {
                this.listener.onLocationError(fusedLocationInfo.getErrorCode(), fusedLocationInfo.getErrorMsg());
            }
        }
    }

    public class Connection implements ServiceConnection {

        @Override
        public void onServiceConnected(
                final ComponentName componentName,
                final IBinder iBinder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Service connected: " + componentName);
            }
            synchronized (lock) {
                // The messenger is set first so that registerListener subscribes at once instead
                // of queueing. The lock is re-entrant, so the nested synchronized block does not
                // block.
                LocationServiceManager.this.messenger = new Messenger(iBinder);
                final FusedLocationRequest req = new FusedLocationRequest();
                req.setId("MMS");
                // The internal listener is subscribed before any queued requests.
                registerListener(req, listener);
                while (!pendingRequests.isEmpty()) {
                    final ListenerHandler handler = pendingRequests.remove();
                    activeRequests.add(handler);
                    subscribeHandler(handler);
                }
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Disconnected from: " + componentName);
            }
            synchronized (lock) {
                // Disconnect drops every holder. Listeners must register again after reconnecting.
                LocationServiceManager.this.messenger = null;
                activeRequests.clear();
                pendingRequests.clear();
            }
        }
    }

    /**
     * Saves each fix through LocationServiceStub using context. Errors are only logged at debug
     * level.
     */
    public FusedLocationListener listener = new FusedLocationListener() {
        @Override
        public void onLocationChanged(FusedLocationInfo location) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onLocationChanged (Mars) Lat " + location.getLatitude() + " Lon " + location.getLongitude());
            }
            LocationServiceStub.saveLocation(location, context);
        }

        @Override
        public void onLocationError(int errorCode, String errorMsg) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onLocationError " + errorCode + " " + errorMsg);
            }
        }
    };
}
