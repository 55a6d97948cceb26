package app.core;

/**
 * The rfcomm server that hands the iOS accessory link (BluetoothProvider.init) its socket and
 * streams.
 */
public interface BluetoothServer {
}
