package app.core;

import java.io.IOException;

/**
 * Base of the nano protobuf messages (protobuf-nano's MessageNano under the name the code uses):
 * a message computes its serialized size, caches it, and writes its fields to a ProtoOutputStream.
 * This base has no fields of its own.
 */
public abstract class ExtendableMessage implements Cloneable {

    /** The size from the last getSerializedSize call, or -1 if none was computed yet. */
    protected volatile int cachedSize = -1;

    /** The cached size, computed first if no size was cached yet. */
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    /** Computes the serialized size and caches it. */
    public int getSerializedSize() {
        int size = computeSerializedSize();
        cachedSize = size;
        return size;
    }

    /** The number of bytes that writeTo writes; subclasses add their fields' sizes. */
    protected int computeSerializedSize() {
        return 0;
    }

    /** Writes the fields; subclasses write theirs and then call this. */
    public void writeTo(ProtoOutputStream output) throws IOException {
    }

    @Override
    public ExtendableMessage clone() throws CloneNotSupportedException {
        return (ExtendableMessage) super.clone();
    }
}
