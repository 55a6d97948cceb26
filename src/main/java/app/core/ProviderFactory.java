/*
 * Builds a new BleScannerImpl for the given context on each call and returns it as a BleScanner.
 */
package app.core;

import android.content.Context;

public class ProviderFactory {
    public static BleScanner create(Context context) {
        return new BleScannerImpl(context);
    }
}
