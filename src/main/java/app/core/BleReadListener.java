package app.core;

/**
 * The read callback under the name that its screens use.
 */
public abstract class BleReadListener extends BleReadCallback {
}
