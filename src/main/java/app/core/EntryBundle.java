/*
 * Pairs a ZXing BitMatrix with an array of ResultPoints; both are stored and returned as given,
 * without copying.
 */
package app.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public class EntryBundle {
    public final ResultPoint[] items;
    public final BitMatrix key;

    public EntryBundle(BitMatrix key, ResultPoint[] items) {
        this.key = key;
        this.items = items;
    }

    public final BitMatrix getKey() {
        return this.key;
    }

    public final ResultPoint[] getItems() {
        return this.items;
    }
}
