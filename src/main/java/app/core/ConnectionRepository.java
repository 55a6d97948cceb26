/*
 * A single shared instance opens one RFCOMM socket to an earbud's GAIA service and reports each
 * attempt through its own LiveData. connect first publishes IN_PROGRESS, then a background thread
 * closes any earlier socket, connects, stores the new socket and posts SUCCESS, or closes the
 * unstored socket and posts FAIL with CONNECTION_FAILED. The socket field is shared by that thread
 * and by disconnect, which any caller may run.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState;
import com.qualcomm.qti.gaiaclient.repository.ResultStatus;
import com.qualcomm.qti.gaiaclient.repository.connection.Device;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The RFCOMM (classic Bluetooth) GAIA link to one earbud: connect reports in progress, then the
 * device connected or the connection failed.
 */
public class ConnectionRepository {
    /** The GAIA RFCOMM service. */
    public static final UUID GAIA_RFCOMM = UUID.fromString("00001107-d102-11e1-9b23-00025b00a5a5");

    /**
     * Every caller gets this one instance, so all connects and disconnects act on the same socket.
     */
    private static final ConnectionRepository INSTANCE = new ConnectionRepository();

    /**
     * One thread runs the attempts in order; a second connect waits for the first to finish and
     * then closes the socket it stored.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile, so disconnect on another thread sees the socket the worker stored.
     */
    private volatile BluetoothSocket socket;

    public static ConnectionRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<RequestResult<Device, BluetoothStatus>> connect(Context context, Device device) {
        MutableLiveData<RequestResult<Device, BluetoothStatus>> result = new MutableLiveData<>();
        // setValue, unlike postValue, must run on the main thread, so connect must be called
        // there.
        result.setValue(new RequestResult<>(ResultStatus.IN_PROGRESS, device, null));
        executor.execute(() -> {
            // Drops any earlier link first, so at most one socket is held.
            disconnect();
            BluetoothSocket s = null;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                s = adapter.getRemoteDevice(device.getBluetoothAddress())
                        .createRfcommSocketToServiceRecord(GAIA_RFCOMM);
                // Blocks the worker thread until the link is made or the attempt fails.
                s.connect();
                socket = s;
                device.setState(ConnectionState.CONNECTED);
                result.postValue(new RequestResult<>(ResultStatus.SUCCESS, device, null));
            } catch (IOException | RuntimeException e) {
                Logger2.error("ConnectionRepository", "connect: " + device, e);
                // Closes a socket that was created but never stored, so a failed attempt leaves no
                // open socket behind.
                if (s != null && socket != s) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
                device.setState(ConnectionState.DISCONNECTED);
                result.postValue(new RequestResult<>(ResultStatus.FAIL, device,
                        BluetoothStatus.CONNECTION_FAILED));
            }
        });
        return result;
    }

    public void disconnect() {
        // Reads the field and clears it before closing, so a second call finds null and does
        // nothing.
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
