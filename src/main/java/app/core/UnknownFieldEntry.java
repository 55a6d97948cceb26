package app.core;

import java.util.Arrays;

/**
 * One unknown field of a protobuf message as it was read: its tag and its encoded bytes after the
 * tag. Two entries are equal when tag and bytes are.
 */
public final class UnknownFieldEntry {
    public final int tag;
    public final byte[] bytes;

    public UnknownFieldEntry(int tag, byte[] bytes) {
        this.tag = tag;
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UnknownFieldEntry)) {
            return false;
        }
        UnknownFieldEntry other = (UnknownFieldEntry) obj;
        return tag == other.tag && Arrays.equals(bytes, other.bytes);
    }

    @Override
    public int hashCode() {
        return 31 * (527 + tag) + Arrays.hashCode(bytes);
    }
}
