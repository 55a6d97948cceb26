package app.core;

/**
 * The write callback under the name the ANC earbud screens use.
 */
public interface WriteCallback extends BleWriteCallback {
}
