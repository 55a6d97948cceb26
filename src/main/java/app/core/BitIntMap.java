/*
 * Stores up to ten int values in fixed slots 0 to 9 and uses one bit of mask per slot to record
 * whether it is present. put sets both the bit and the value, has tests the bit, and the getters
 * with defaults check the bit before reading the slot. copyFrom copies only the slots that are
 * present in the source.
 */
package app.core;

import java.util.Arrays;

public final class BitIntMap {
    /**
     * Bit k is set only by put(k, ...), and clear resets it; values in unset slots stay 0 after
     * clear.
     */
    public int mask;
    public final int[] values;

    public BitIntMap() {
        this.values = new int[10];
    }

    public void clear() {
        this.mask = 0;
        Arrays.fill(this.values, 0);
    }

    /**
     * Reads the raw slot without checking mask, so an absent key returns 0 after clear.
     */
    public int get(int key) {
        return this.values[key];
    }

    public int getValue1() {
        return (this.mask & 2) != 0 ? this.values[1] : -1;
    }

    public int getValue7() {
        return (this.mask & 128) != 0 ? this.values[7] : 65535;
    }

    public int getValue4OrDefault(int fallback) {
        return (this.mask & 16) != 0 ? this.values[4] : fallback;
    }

    public int getValue5OrDefault(int fallback) {
        return (this.mask & 32) != 0 ? this.values[5] : fallback;
    }

    public boolean has(int key) {
        return (this.mask & (1 << key)) != 0;
    }

    public void copyFrom(BitIntMap source) {
        for (int key = 0; key < 10; key++) {
            if (source.has(key)) {
                put(key, source.get(key));
            }
        }
    }

    public BitIntMap put(int key, int value) {
        // Keys outside 0 to 9 are ignored without an error, and the map is still returned so calls
        // can be chained.
        if (key >= 0 && key < this.values.length) {
            this.mask |= 1 << key;
            this.values[key] = value;
        }

        return this;
    }

    public int size() {
        // Counts the present slots; for example put(1), put(4), put(1) gives 2.
        return Integer.bitCount(this.mask);
    }
}
