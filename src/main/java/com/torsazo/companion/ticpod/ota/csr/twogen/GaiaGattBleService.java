/*
 * Routes Android GATT callbacks to registered listeners that are matched by service and
 * characteristic UUID strings. GattCallbackHost overrides the BaseBleService callbacks. Each
 * callback is logged when debugEnabled is set, its dispatch is posted to the Handler given through
 * setHandler, and the event is then passed on to the superclass. Listeners live in a concurrent
 * queue: they are added without duplicates, removed one at a time, and all cleared in onDestroy.
 * GattTarget looks up a service and characteristic on a BluetoothGatt from UUID strings and
 * requests a read only when the characteristic is readable.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.core.BaseBleService;
import app.core.Logger2;

public class GaiaGattBleService {


    /**
     * Global switch read by log(), so verbose callback tracing can be turned on or off for every
     * host at once.
     */
    public static boolean debugEnabled;

    /**
     * Base class for subscribers to one service and characteristic pair. Every hook is an empty
     * default, so subclasses override only the events they need.
     */
    public static abstract class CharacteristicListener {
        public String serviceUuid;
        public String characteristicUuid;

        public CharacteristicListener(String serviceUuid, String characteristicUuid) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }

        public void onRead(byte[] data, int status) {

        }

        public void onWrite(byte[] data, int status) {

        }

        public void onDescriptorRead(byte[] data, int status) {

        }

        public void onDescriptorWrite(byte[] data, int status) {

        }

        public void onChanged(byte[] data) {

        }
    }

    /**
     * Gives the abstract host a concrete class without adding any behaviour.
     */
    public static class GattService extends GattCallbackHost {

    }

    public static abstract class GattCallbackHost extends BaseBleService {

        /**
         * Must be set through setHandler before the first GATT callback arrives, because every
         * callback override posts its dispatch here. The listeners therefore run on this handler's
         * thread, not on the Bluetooth binder thread.
         */
        public Handler handler;
        /**
         * A concurrent queue, so a listener can be added or removed while a dispatch loop
         * iterates; the loop's weakly consistent iterator does not throw.
         */
        public ConcurrentLinkedQueue<CharacteristicListener> callbacks = new ConcurrentLinkedQueue<>();

        /**
         * Invokes every listener whose service and characteristic UUIDs both match, ignoring case,
         * because UUID.toString() is lowercase while listener strings may be uppercase. The value
         * is read from the characteristic when the posted task runs, not when the callback fired.
         */
        private void notifyCharacteristicRead(BluetoothGattCharacteristic gattCharacteristic, int status) {
            String characteristicUuid = gattCharacteristic.getUuid().toString();

            for (CharacteristicListener callback : callbacks) {
                if (callback.getServiceUuid().equalsIgnoreCase(gattCharacteristic.getService().getUuid().toString()) &&
                        callback.getCharacteristicUuid().equalsIgnoreCase(characteristicUuid)) {
                    callback.onRead(gattCharacteristic.getValue(), status);
                }
            }
        }

        private void notifyCharacteristicWrite(BluetoothGattCharacteristic gattCharacteristic, int status) {
            String characteristicUuid = gattCharacteristic.getUuid().toString();

            for (CharacteristicListener callback : callbacks) {
                if (callback.getServiceUuid().equalsIgnoreCase(gattCharacteristic.getService().getUuid().toString()) &&
                        callback.getCharacteristicUuid().equalsIgnoreCase(characteristicUuid)) {
                    callback.onWrite(gattCharacteristic.getValue(), status);
                }
            }
        }

        private void notifyDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
            String characteristicUuid = descriptor.getUuid().toString();

            for (CharacteristicListener callback : callbacks) {
                if (callback.getServiceUuid().equalsIgnoreCase(descriptor.getCharacteristic().getUuid().toString()) &&
                        callback.getCharacteristicUuid().equalsIgnoreCase(characteristicUuid)) {
                    callback.onDescriptorRead(descriptor.getValue(), status);
                }
            }
        }

        private void notifyDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
            String characteristicUuid = descriptor.getUuid().toString();

            for (CharacteristicListener callback : callbacks) {
                if (callback.getServiceUuid().equalsIgnoreCase(descriptor.getCharacteristic().getUuid().toString()) &&
                        callback.getCharacteristicUuid().equalsIgnoreCase(characteristicUuid)) {
                    callback.onDescriptorWrite(descriptor.getValue(), status);
                }
            }
        }

        /**
         * Unlike the other dispatchers, this one passes the value snapshot taken in
         * onCharacteristicChanged rather than reading getValue() again, so a later notification
         * cannot overwrite it first.
         */
        private void notifyCharacteristicChanged(BluetoothGattCharacteristic gattCharacteristic, byte[] value) {
            String characteristicUuid = gattCharacteristic.getUuid().toString();

            for (CharacteristicListener callback : callbacks) {
                if (callback.getServiceUuid().equalsIgnoreCase(gattCharacteristic.getService().getUuid().toString()) &&
                        callback.getCharacteristicUuid().equalsIgnoreCase(characteristicUuid)) {
                    callback.onChanged(value);
                }
            }
        }

        @Override
        public BluetoothGatt getGatt() {
            return super.getGatt();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            log("GaiaGattBleService", "onCharacteristicRead: characteristic = " + characteristic.getUuid() + ", status = " + status);
            // The dispatch is deferred, so listeners see the event after
            // super.onCharacteristicRead has already run on this thread.
            handler.post(() -> GattCallbackHost.this.notifyCharacteristicRead(characteristic, status));
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            log("GaiaGattBleService", "onCharacteristicWrite: characteristic = " + characteristic.getUuid() + ", status = " + status);
            handler.post(() -> GattCallbackHost.this.notifyCharacteristicWrite(characteristic, status));
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            log("GaiaGattBleService", "onDescriptorRead: mBluetoothGattDescriptor = " + descriptor.getUuid() + ", status = " + status);
            handler.post(() -> GattCallbackHost.this.notifyDescriptorRead(descriptor, status));
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            log("GaiaGattBleService", "onDescriptorWrite: mBluetoothGattDescriptor = " + descriptor.getUuid() + ", status = " + status);
            handler.post(() -> GattCallbackHost.this.notifyDescriptorWrite(descriptor, status));
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            log("GaiaGattBleService", "onCharacteristicChanged: characteristic = " + characteristic.getUuid());
            // Copies the bytes now. The same characteristic object is reused for later
            // notifications, and by the time the posted task runs its value may already hold a
            // newer packet. A null value stays null.
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            handler.post(() -> GattCallbackHost.this.notifyCharacteristicChanged(characteristic, value));
            super.onCharacteristicChanged(gatt, characteristic);
        }

        /**
         * The contains check keeps one registration per listener instance, so a listener added
         * twice is still called once per event. The check and the add are two separate steps.
         */
        public void addCallback(CharacteristicListener callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger2.info("GaiaGattBleService", "onDestroy: ");
            // Drops all listeners after the base service shuts down, so posted tasks that are
            // still pending find nobody to notify.
            callbacks.clear();
        }


        /**
         * Used only by the callback overrides. The message is built before this call, so string
         * concatenation costs something even when debugging is off.
         */
        public final void log(String DEBUG_TAG, String msg) {
            if (GaiaGattBleService.debugEnabled) {
                Logger2.debug(DEBUG_TAG, msg);
            }
        }

        public void removeCallback(CharacteristicListener callback) {
            callbacks.remove(callback);
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }
    }

    /**
     * Holds a GATT connection plus the service and characteristic resolved from it, so that read()
     * can be called repeatedly without looking them up again.
     */
    public static class GattTarget {

        public BluetoothGatt gatt;
        public BluetoothGattService service;
        public BluetoothGattCharacteristic characteristic;

        public GattTarget(BluetoothGatt gatt, String serviceId, String characteristicId) {
            bind(gatt, serviceId, characteristicId);
        }

        /**
         * Can be called again to re-target an existing object. UUID.fromString throws
         * IllegalArgumentException on a malformed id.
         */
        public void bind(BluetoothGatt gatt, String serviceId, String characteristicId) {
            this.gatt = gatt;

            // A null serviceId leaves the previously bound service unchanged instead of clearing
            // it.
            if (serviceId != null) {
                service = gatt.getService(UUID.fromString(serviceId));
            }

            // A null characteristicId likewise keeps the old characteristic. If the service is not
            // found, the characteristic becomes null, and read() then fails fast.
            if (characteristicId != null) {
                characteristic = service == null ? null : service.getCharacteristic(UUID.fromString(characteristicId));
            }
        }

        public boolean read() {
            // Rejects an unresolved characteristic or one without the READ property before
            // touching the stack. Example: properties 0x10 (notify only) masked with PROPERTY_READ
            // (0x02) gives 0, so the method returns false.
            if (characteristic == null || (characteristic.getProperties()&BluetoothGattCharacteristic.PROPERTY_READ)<=0) {
                Logger2.verbose("GaiaGattBleService", "readCharacteristic: error false");
                return false;
            } else {
                // True only means the request was queued. The data arrives later through
                // onCharacteristicRead and is dispatched to the matching listeners.
                boolean result = gatt.readCharacteristic(characteristic);
                Logger2.verbose("GaiaGattBleService", "readCharacteristic: " + result);
                return result;
            }
        }

    }
}
