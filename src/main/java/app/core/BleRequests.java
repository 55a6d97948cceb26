package app.core;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * The requests BleOperation queues on the recorder's GATT link.
 */
public final class BleRequests {
    private BleRequests() {
    }

    /**
     * One GATT read or write: its kind, the command ids whose reply frames answer it, the
     * service/characteristic it goes to, the bytes written (or, for a descriptor, whether
     * notifications are switched on), the listener of the GATT result and the one of the reply.
     */
    public static class GattOperation {
        /** A request not answered by GATT within this time is failed by the send loop. */
        private static final long TIMEOUT_MS = 10_000L;

        public enum OperationType {
            CharacteristicRead, CharacteristicWrite, DescriptorRead, DescriptorWrite
        }

        private final OperationType type;
        private final int[] values;
        private final UUID serviceUuid;
        private final UUID characteristicUuid;
        private final byte[] data;
        private final boolean responseRequired;
        private final BytesListener callback;
        private final ResponseCallback session;
        private long timestamp;

        public GattOperation(OperationType type, int[] values, UUID serviceUuid, UUID characteristicUuid,
                             byte[] data, BytesListener callback, ResponseCallback session) {
            this.type = type;
            this.values = values;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.data = data;
            this.responseRequired = false;
            this.callback = callback;
            this.session = session;
        }

        /** A descriptor write that switches the characteristic's notifications on or off. */
        public GattOperation(OperationType type, UUID serviceUuid, UUID characteristicUuid, boolean enable,
                             BytesListener callback, ResponseCallback session) {
            this.type = type;
            this.values = new int[]{-1};
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.data = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            this.responseRequired = enable;
            this.callback = callback;
            this.session = session;
        }

        public OperationType getType() {
            return type;
        }

        public int[] getValues() {
            return values;
        }

        public UUID getServiceUuid() {
            return serviceUuid;
        }

        public UUID getCharacteristicUuid() {
            return characteristicUuid;
        }

        public byte[] getData() {
            return data;
        }

        public boolean isResponseRequired() {
            return responseRequired;
        }

        public BytesListener getCallback() {
            return callback;
        }

        public ResponseCallback getSession() {
            return session;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isTimedOut() {
            return System.currentTimeMillis() - timestamp > TIMEOUT_MS;
        }
    }
}
