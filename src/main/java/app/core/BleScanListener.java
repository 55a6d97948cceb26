package app.core;

/**
 * The scan callback under the name that its screens use.
 */
public abstract class BleScanListener extends BleScanCallback {
}
