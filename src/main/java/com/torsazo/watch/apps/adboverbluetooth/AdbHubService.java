/*
 * Bridges a local socket named "/adb-hub" to an RFCOMM Bluetooth socket opened to the paired
 * companion device, so a root or shell process here can exchange bytes with the remote end.
 * onCreate marks the service running, starts PipeControlThread and watches the adb_enabled global
 * setting, stopping the service when AdbSettingsHelper.clearFlagIfAdbOff returns false.
 * PipeControlThread repeats a cycle. createSockets runs a Bluetooth connect and a local accept in
 * parallel and waits for both. startPipes then runs one copy thread per direction until an
 * IOException calls closeAll or the service stops. The threads share the running flag guarded by
 * stateLock, the three AtomicReference socket slots and the sticky state broadcast; closeLock
 * serializes closeAll.
 */
package com.torsazo.watch.apps.adboverbluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.torsazo.companion.TorsazoClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.core.AdbSettingsHelper;
import app.core.ConnectionApi;
import app.core.Logger2;
import app.core.PipeHub;
import app.core.StreamPump;
import app.core.WearApis;

public class AdbHubService extends Service {
    /**
     * RFCOMM service record UUID passed to createRfcommSocketToServiceRecord; the remote side must
     * listen on the same UUID for connect() to succeed.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6c6e6276-98a7-4b7f-a691-b95b7771bf7a");

    /**
     * Each socket's input and output streams are added here once that side is established, and
     * closeAll closes the hub along with the sockets.
     */
    public final PipeHub pipeHub = new PipeHub();
    /**
     * Guards only the running flag, read and written through isRunning and setRunning.
     */
    public final Object stateLock = new Object();
    /**
     * Set only after connect() succeeds and cleared by closeAll; a non-null value is what
     * notifyState reports as target_connected and what lets createSockets reuse the connection.
     */
    public final AtomicReference<BluetoothSocket> btSocket = new AtomicReference<>();
    /**
     * Published before accept() blocks, so closeAll on another thread can reach the server and
     * unblock it.
     */
    public final AtomicReference<LocalServerSocket> serverSocket = new AtomicReference<>();
    /**
     * Holds the accepted host connection, or null when none was accepted or the peer was rejected;
     * reported as host_connected.
     */
    public final AtomicReference<LocalSocket> localSocket = new AtomicReference<>();
    /**
     * Serializes closeAll, which both copy threads and onDestroy can call at once.
     */
    public final Object closeLock = new Object();

    public Context context;
    /**
     * True from onCreate until onDestroy; every worker loop polls it to decide whether to keep
     * reconnecting or copying.
     */
    public boolean running = false;
    public ContentObserver adbObserver;

    /**
     * Sends a sticky broadcast, so a receiver registered later still gets the latest state. For
     * example, once Bluetooth connects but before a host attaches, the extras are
     * service_running=true, host_connected=false, target_connected=true.
     */
    public final void notifyState() {
        boolean isRunning = isRunning();
        boolean hostConnected = this.localSocket.get() != null;
        boolean targetConnected = this.btSocket.get() != null;
        Intent intent = new Intent("com.torsazo.ticwear.companion.BT_HUB_SERVICE_CHANGED");
        intent.putExtra("service_running", isRunning);
        intent.putExtra("host_connected", hostConnected);
        intent.putExtra("target_connected", targetConnected);
        sendStickyBroadcast(intent);
    }

    /**
     * The order matters: unblock and close the server first, then the host and Bluetooth sockets,
     * then the hub, and finally broadcast. Each slot is cleared before its socket is closed, so
     * the broadcast and the next createSockets both see it as gone.
     */
    public final void closeAll() {
        synchronized (this.closeLock) {
            Log.d("AdbHubService", "close everything start.");
            LocalSocket hostSocket = this.localSocket.get();
            LocalServerSocket localServerSocket = this.serverSocket.get();
            if (localServerSocket != null) {
                if (hostSocket == null) {
                    // Connect to the server socket so that a pending accept() returns.
                    try {
                        hostSocket = new LocalSocket();
                        Log.d("AdbHubService", "close server socket, address = " + localServerSocket.getLocalSocketAddress().getName());
                        hostSocket.connect(localServerSocket.getLocalSocketAddress());
                    } catch (IOException e) {
                        Log.w("AdbHubService", "failed to connect server socket.", e);
                    }
                }
                try {
                    Log.d("AdbHubService", "before close server socket.");
                    localServerSocket.close();
                    Log.d("AdbHubService", "after close server socket.");
                } catch (IOException e) {
                    Log.w("AdbHubService", "close local server socket failed.", e);
                }
            }
            // hostSocket is either the accepted host connection or the temporary socket made above
            // to wake accept(); both are closed here.
            if (hostSocket != null) {
                try {
                    this.localSocket.set(null);
                    hostSocket.close();
                } catch (IOException e) {
                    Log.w("AdbHubService", "close BT socket failed.", e);
                }
            }
            BluetoothSocket bluetoothSocket = this.btSocket.get();
            if (bluetoothSocket != null) {
                try {
                    this.btSocket.set(null);
                    bluetoothSocket.close();
                } catch (IOException e) {
                    Log.w("AdbHubService", "close BT socket failed.", e);
                }
            }
            this.pipeHub.close();
            // Runs inside the lock, after the slots are cleared, so the broadcast reports both
            // sides as disconnected.
            notifyState();
        }
    }

    public final ContentObserver createAdbObserver() {
        // new Handler() binds to the calling thread's looper; called from onCreate, that is the
        // service's main thread, so onChange runs there.
        return new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (!AdbSettingsHelper.clearFlagIfAdbOff(AdbHubService.this.context)) {
                    // Triggers onDestroy, which clears running and closes every socket, so the
                    // worker threads wind down.
                    AdbHubService.this.stopSelf();
                }
            }
        };
    }

    public final boolean isRunning() {
        boolean running;
        synchronized (this.stateLock) {
            running = this.running;
        }
        return running;
    }

    public final void setRunning(boolean running) {
        synchronized (this.stateLock) {
            this.running = running;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AdbHubService", "on create start.");
        this.context = getApplicationContext();
        // Must precede starting the thread, or its first loop check would see false and the thread
        // would exit at once.
        setRunning(true);
        new PipeControlThread().start();
        this.adbObserver = createAdbObserver();
        // Watches only the exact adb_enabled URI, since notifyForDescendants is false.
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("adb_enabled"), false, this.adbObserver);
        notifyState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("AdbHubService", "on destroy start.");
        this.context.getContentResolver().unregisterContentObserver(this.adbObserver);
        // Cleared before closeAll so threads woken by the closed sockets see false and stop rather
        // than reconnect.
        setRunning(false);
        closeAll();
        notifyState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("AdbHubService", "on start command start.");
        // Keeps the superclass's return value, which is START_STICKY unless the app uses
        // compatibility mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each pass of the loop creates fresh helper threads and stores them in these fields,
     * overwriting the previous pass's.
     */
    public class PipeControlThread extends Thread {
        public Thread udAcceptThread;
        public Thread btToUdThread;
        public Thread btConnectThread;
        public Thread udToBtThread;

        public PipeControlThread() {
            super("PipeControlThread");
        }

        @Override
        public void run() {
            Log.d("AdbHubService", "PipeControlThread run start.");
            while (AdbHubService.this.isRunning()) {
                Log.d("AdbHubService", "PipeControlThread loop start.");
                createSockets();
                // onDestroy may run while the connect or accept is blocked; this check stops the
                // loop from starting copy threads during shutdown.
                if (!AdbHubService.this.isRunning()) {
                    break;
                }
                startPipes();
                Log.d("AdbHubService", "PipeControlThread loop finish.");
            }
            Log.d("AdbHubService", "PipeControlThread run finish.");
        }

        /**
         * The two attempts run concurrently because accept() blocks until a host connects and
         * connect() blocks on the radio. Joining both means startPipes begins only once each
         * attempt has finished. If one side fails, startPipes finds a null slot and returns. The
         * next pass reuses whichever socket is still set and retries only the missing one.
         */
        public final void createSockets() {
            Log.d("AdbHubService", "createSockets start");
            this.btConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AdbHubService.this.isRunning()) {
                        Log.d("AdbHubService", "before create BT connect socket.");
                        try {
                            BluetoothSocket bluetoothSocket = AdbHubService.this.btSocket.get();
                            if (bluetoothSocket == null) {
                                bluetoothSocket = PipeControlThread.this.connectBluetoothSocket();
                            }
                            if (bluetoothSocket != null) {
                                AdbHubService.this.pipeHub.add(bluetoothSocket.getInputStream());
                                AdbHubService.this.pipeHub.add(bluetoothSocket.getOutputStream());
                                AdbHubService.this.notifyState();
                            }
                        } catch (IOException e) {
                            Log.w("AdbHubService", "accept BT socket failed.", e);
                            // A one-second back-off keeps a failing connect from making the outer
                            // loop retry continuously.
                            PipeControlThread.this.pause();
                        }
                    }
                }
            }, "AdbHubService-BtConnectThread");
            this.udAcceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AdbHubService.this.isRunning()) {
                        Log.d("AdbHubService", "before create socket.");
                        try {
                            LocalSocket localSocket = AdbHubService.this.localSocket.get();
                            if (localSocket == null) {
                                // A rejected peer yields null without an exception, so this path
                                // neither adds streams nor pauses.
                                localSocket = PipeControlThread.this.acceptLocalSocket();
                            }
                            if (localSocket != null) {
                                AdbHubService.this.pipeHub.add(localSocket.getInputStream());
                                AdbHubService.this.pipeHub.add(localSocket.getOutputStream());
                                AdbHubService.this.notifyState();
                            }
                        } catch (IOException e) {
                            Log.w("AdbHubService", "accepted BT socket failed.", e);
                            PipeControlThread.this.pause();
                        }
                    }
                }
            }, "AdbHubService-UdAcceptThread");
            this.btConnectThread.start();
            this.udAcceptThread.start();
            try {
                this.btConnectThread.join();
                this.udAcceptThread.join();
            } catch (InterruptedException e) {
                Log.w("AdbHubService", "interrupted", e);
            }
        }

        /**
         * LocalServerSocket(String) binds in the Linux abstract namespace. A new server is created
         * per call and closed after a single accept, so at most one host connection exists per
         * cycle.
         */
        public final LocalSocket acceptLocalSocket() throws IOException {
            LocalSocket localSocket = null;
            LocalServerSocket localServerSocket = new LocalServerSocket("/adb-hub");
            AdbHubService.this.serverSocket.set(localServerSocket);
            Logger2.debug("AdbHubService", "before LocalServerSocket.accept().");
            LocalSocket accept = localServerSocket.accept();
            Logger2.debug("AdbHubService", "after LocalServerSocket.accept().");
            // The UID comes from the connected peer's kernel credentials. Only 0 (root) and 2000
            // (shell) are kept; any other peer is closed and the slot is set to null.
            int uid = accept.getPeerCredentials().getUid();
            if (uid != 0 && uid != 2000) {
                Logger2.debug("AdbHubService", "Rejecting LocalSocket connection. UID " + uid + " is not root or shell.");
                accept.close();
            } else {
                localSocket = accept;
            }
            localServerSocket.close();
            AdbHubService.this.localSocket.set(localSocket);
            AdbHubService.this.notifyState();
            return localSocket;
        }

        public final BluetoothSocket connectBluetoothSocket() throws IOException {
            // Returns null without throwing when no bonded device matches, so the caller skips the
            // pause in that case.
            BluetoothDevice connectedDevice = getConnectedDevice();
            if (connectedDevice == null) {
                Log.d("AdbHubService", "connected bluetooth device is null.");
                return null;
            }
            BluetoothSocket bluetoothSocket = null;
            try {
                bluetoothSocket = connectedDevice.createRfcommSocketToServiceRecord(AdbHubService.SERVICE_UUID);
            } catch (Exception e) {
                Log.w("AdbHubService", "create socket failed.", e);
            }
            try {
                Log.d("AdbHubService", "connected start.");
                bluetoothSocket.connect();
                // Published only after connect() returns, so other threads never see a socket that
                // is still connecting.
                AdbHubService.this.btSocket.set(bluetoothSocket);
                Log.d("AdbHubService", "connected finish.");
                AdbHubService.this.notifyState();
                return bluetoothSocket;
            } catch (IOException | RuntimeException e2) {
                try {
                    bluetoothSocket.close();
                } catch (Exception e3) {
                    Log.w("AdbHubService", "close BT socket failed.", e3);
                }
                // Failures are rethrown as IOException so the connect thread's catch runs the
                // pause.
                throw new IOException("connect bluetooth socket exception", e2);
            }
        }

        /**
         * Each copy thread snapshots both slots and does nothing if either is null; the joins then
         * return at once and the outer loop reconnects. Each direction uses its own StreamPump
         * with a 1024-byte buffer. An IOException calls closeAll, which clears both slots, so the
         * next createSockets opens fresh connections.
         */
        public final void startPipes() {
            this.udToBtThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LocalSocket localSocket = AdbHubService.this.localSocket.get();
                    BluetoothSocket bluetoothSocket = AdbHubService.this.btSocket.get();
                    if (localSocket != null && bluetoothSocket != null) {
                        try {
                            InputStream inputStream = localSocket.getInputStream();
                            OutputStream outputStream = bluetoothSocket.getOutputStream();
                            StreamPump pump = new StreamPump("AdbHubServiceUdToBt", new byte[1024], inputStream, outputStream);
                            // Stops only when running turns false or transfer throws; there is no
                            // other exit.
                            while (AdbHubService.this.isRunning()) {
                                pump.transfer();
                            }
                        } catch (IOException e) {
                            AdbHubService.this.closeAll();
                            Log.w("AdbHubService", "run UdToBtThread failed.", e);
                        }
                    }
                }
            }, "AdbHubService-UdToBtThread");
            this.btToUdThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BluetoothSocket bluetoothSocket = AdbHubService.this.btSocket.get();
                    LocalSocket localSocket = AdbHubService.this.localSocket.get();
                    if (localSocket != null && bluetoothSocket != null) {
                        try {
                            InputStream inputStream = bluetoothSocket.getInputStream();
                            OutputStream outputStream = localSocket.getOutputStream();
                            StreamPump pump = new StreamPump("AdbHubServiceBtToUd", new byte[1024], inputStream, outputStream);
                            while (AdbHubService.this.isRunning()) {
                                pump.transfer();
                            }
                        } catch (IOException e) {
                            AdbHubService.this.closeAll();
                            Log.w("AdbHubService", "run BtToUdThread failed.", e);
                        }
                    }
                }
            }, "AdbHubService-BtToUdThread");
            this.udToBtThread.start();
            this.btToUdThread.start();
            try {
                this.udToBtThread.join();
                this.btToUdThread.join();
            } catch (InterruptedException e2) {
                Log.w("AdbHubService", "interrupted", e2);
            }
        }

        /**
         * Blocks on await() for the companion configuration. It then matches the configured
         * address string exactly against each bonded device's address, and returns null on a
         * failed status, an empty address or no match.
         */
        public final BluetoothDevice getConnectedDevice() {
            ConnectionApi.ConfigResult result = WearApis.CONNECTION_API.getConfig(TorsazoClient.getInstance()).await();
            if (!result.getStatus().isSuccess()) {
                Log.w("AdbHubService", "get config failed.");
                return null;
            }
            String address = result.getConfiguration().getAddress();
            if (TextUtils.isEmpty(address)) {
                return null;
            }
            for (BluetoothDevice bluetoothDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (address.equals(bluetoothDevice.getAddress())) {
                    Log.d("AdbHubService", "match device = " + bluetoothDevice);
                    return bluetoothDevice;
                }
            }
            return null;
        }

        /**
         * Sleeps 1000 ms; an interrupt cuts the sleep short and is only logged.
         */
        public final void pause() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.w("AdbHubService", "pause err ", e);
            }
        }
    }
}
