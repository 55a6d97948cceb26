/*
 * Builds an int hash by folding values in one at a time. Each append multiplies the running result
 * by 37 and adds a per-type int, so the order of calls matters, and getResult or hashCode reads
 * the value. appendObject sends arrays to the typed array methods, which append element by
 * element, and object arrays recurse through appendObject, so nested arrays are hashed by content.
 * All arithmetic is plain int math and wraps silently on overflow.
 */
package app.core;

public class HashCodeBuilder {
    public final int multiplier;
    public int result;

    /**
     * Seeds 17 with multiplier 37. For example, appendInt(5) on a fresh builder gives 17 * 37 + 5
     * = 634.
     */
    public HashCodeBuilder() {
        this.multiplier = 37;
        this.result = 17;
    }

    public int getResult() {
        return this.result;
    }

    public HashCodeBuilder appendByte(byte item) {
        this.result = (this.result * this.multiplier) + item;
        return this;
    }

    public HashCodeBuilder appendChar(char item) {
        this.result = (this.result * this.multiplier) + item;
        return this;
    }

    /**
     * Doubles are hashed through their raw 64-bit pattern and the long fold, so 0.0 and -0.0 give
     * different results.
     */
    public HashCodeBuilder appendDouble(double item) {
        return appendLong(Double.doubleToLongBits(item));
    }

    public HashCodeBuilder appendFloat(float item) {
        this.result = (this.result * this.multiplier) + Float.floatToIntBits(item);
        return this;
    }

    public HashCodeBuilder appendInt(int item) {
        this.result = (this.result * this.multiplier) + item;
        return this;
    }

    public HashCodeBuilder appendLong(long item) {
        // Folds the high half into the low half. For 1L << 32 the shift gives 1, the XOR gives
        // 0x100000001, and the int cast keeps 1. Because >> is signed, negative values bring
        // sign-extended high bits into the XOR.
        this.result = (this.result * this.multiplier) + ((int) (item ^ (item >> 32)));
        return this;
    }

    public HashCodeBuilder appendObject(Object item) {
        if (item == null) {
            // A null adds 0 after the multiply, so it still shifts the position: 17 becomes 629.
            this.result *= this.multiplier;
        } else if (item.getClass().isArray()) {
            if (item instanceof long[]) {
                appendLongArray((long[]) item);
            } else if (item instanceof int[]) {
                appendIntArray((int[]) item);
            } else if (item instanceof short[]) {
                appendShortArray((short[]) item);
            } else if (item instanceof char[]) {
                appendCharArray((char[]) item);
            } else if (item instanceof byte[]) {
                appendByteArray((byte[]) item);
            } else if (item instanceof double[]) {
                appendDoubleArray((double[]) item);
            } else if (item instanceof float[]) {
                appendFloatArray((float[]) item);
            } else if (item instanceof boolean[]) {
                appendBooleanArray((boolean[]) item);
            } else {
                // Any remaining array type holds references, so the cast to Object[] succeeds and
                // each element goes back through appendObject.
                appendObjectArray((Object[]) item);
            }
        } else {
            // Non-array objects contribute their own hashCode, so the result is only as stable as
            // that method.
            this.result = ((this.result * this.multiplier) + item.hashCode());
        }
        return this;
    }

    public HashCodeBuilder appendShort(short item) {
        this.result = (this.result * this.multiplier) + item;
        return this;
    }

    public HashCodeBuilder appendBoolean(boolean item) {
        // false adds 1 and true adds 0.
        this.result = (this.result * this.multiplier) + (!item ? 1 : 0);
        return this;
    }

    public HashCodeBuilder appendByteArray(byte[] array) {
        // A null array multiplies once (17 becomes 629), while an empty array leaves the result
        // unchanged, so the two hash differently.
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendByte(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendCharArray(char[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendChar(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendDoubleArray(double[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendDouble(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendFloatArray(float[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendFloat(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendIntArray(int[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendInt(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendLongArray(long[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendLong(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendObjectArray(Object[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendObject(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendShortArray(short[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendShort(array[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder appendBooleanArray(boolean[] array) {
        if (array == null) {
            this.result *= this.multiplier;
        } else {
            for (int i = 0; i < array.length; i++) {
                appendBoolean(array[i]);
            }
        }
        return this;
    }

    /**
     * Returns the current running value, so the builder's own hash changes after every append.
     */
    @Override
    public int hashCode() {
        return getResult();
    }
}
