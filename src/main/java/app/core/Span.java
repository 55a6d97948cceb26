package app.core;

/**
 * Immutable range whose end is computed once as offset + length; offset 4 and length 3 give end 7.
 * The sum is not checked for overflow.
 */
public final class Span {

    public final int index;
    public final int count;
    public final int offset;
    public final int length;
    public final int end;

    /**
     * Argument order is index, offset, length, count, unlike the field order.
     */
    public Span(int index, int offset, int length, int count) {
        this.index = index;
        this.count = count;
        this.offset = offset;
        this.length = length;
        this.end = offset + length;
    }

    /** The index of this span. */
    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    /** The ending index of the span. */
    public int getEnd() {
        return end;
    }

    /** The length of the span. */
    public int getLength() {
        return length;
    }

    /** The starting index of the span. */
    public int getOffset() {
        return offset;
    }
}
