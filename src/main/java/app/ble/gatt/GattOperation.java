package app.ble.gatt;

import java.util.UUID;

import app.core.BytesListener;
import app.core.Session;

/**
 * Holds one GATT read or write: its type, target UUIDs, payload, callback and session.
 */
public class GattOperation {

    public enum OperationType {
        CharacteristicWrite,
        CharacteristicRead,
        DescriptorWrite,
        DescriptorRead
    }

    public OperationType type;
    public BytesListener callback;
    public Session session;
    public int[] values;
    public UUID serviceUuid;
    public UUID characteristicUuid;
    public byte[] data;
    public boolean responseRequired = false;
    public long timestamp;

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public BytesListener getCallback() {
        return callback;
    }

    public OperationType getType() {
        return type;
    }

    public Session getSession() {
        return session;
    }

    public int[] getValues() {
        return values;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isResponseRequired() {
        return responseRequired;
    }

    // An operation counts as timed out one second after its timestamp was set.
    public boolean isTimedOut() {
        // timestamp starts at 0, so an operation whose setTimestamp was never called always
        // reports timed out.
        return System.currentTimeMillis() - timestamp >= 1000;
    }

    /**
     * values and data stay null on this path, so getValues and getData return null.
     */
    public GattOperation(OperationType type, UUID serviceUuid, UUID characteristicUuid, boolean responseRequired, BytesListener callback, Session session) {
        this.type = type;
        this.callback = callback;
        this.session = session;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.responseRequired = responseRequired;
    }

    /**
     * responseRequired keeps its default false here, and both arrays are stored by reference, so
     * later changes by the caller show through.
     */
    public GattOperation(OperationType type, int[] values, UUID serviceUuid, UUID characteristicUuid, byte[] data, BytesListener callback, Session session) {
        this.type = type;
        this.values = values;
        this.callback = callback;
        this.session = session;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
    }
}
