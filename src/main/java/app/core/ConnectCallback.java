package app.core;

/**
 * The connection callback under the name the ANC earbud screens use.
 */
public abstract class ConnectCallback extends BleConnectCallback {
}
