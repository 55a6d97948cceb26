/*
 * Holds one Bluetooth scan result with its raw advertisement bytes, the parsed record and whether
 * the known service UUID is advertised. Identity is the device hardware address, so entries for
 * one device compare equal and hash alike whatever their rssi or name.
 */
package app.core;

import android.bluetooth.BluetoothDevice;

public class ScanResultEntry {

    public BluetoothDevice device;
    public String name;
    public int rssi;
    public boolean connectable;
    public byte[] scanRecord;
    public ScanRecordParser parsedRecord;
    public boolean bonded;
    public boolean hasService;

    public ScanResultEntry(BluetoothDevice device, String name, int rssi, boolean connectable,
                           boolean bonded, byte[] scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.connectable = connectable;
        this.bonded = bonded;
        // Going through setScanRecord derives parsedRecord and hasService at construction.
        setScanRecord(scanRecord);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
        this.parsedRecord = ScanRecordParser.parseFromBytes(scanRecord);
        // hasService is assigned only when parsing yields service UUIDs; otherwise it keeps its
        // previous value, false for a new entry.
        if (parsedRecord != null && parsedRecord.getServiceUuids() != null)
            hasService = parsedRecord.getServiceUuids().contains(
                    BluetoothUuids.SERVICE_UUID);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ScanResultEntry) {
            ScanResultEntry other = (ScanResultEntry) o;
            return this.device.getAddress().equals(other.device.getAddress());
        }
        // Other types fall back to Object identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }
}
