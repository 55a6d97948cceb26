/*
 * Holds the raw entries of one extension field, each a tag with its encoded bytes, plus an
 * optional value object. writeTo emits every entry as a varint32 tag followed by its raw bytes,
 * and computeSize adds up exactly those lengths so toByteArray can allocate a buffer of the right
 * size before writing. copyFields and clone build a copy whose value is duplicated according to
 * its type. equals compares entry lists when both sides have them and otherwise the serialized
 * bytes, and hashCode hashes the serialized bytes.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ExtensionField implements Cloneable {
    public List<UnknownFieldEntry> entries = new ArrayList<>();
    public Object value;

    /**
     * The array is sized by computeSize and filled in place by writeTo, so the two must count the
     * same bytes.
     */
    public final byte[] toByteArray() throws IOException {
        byte[] bytes = new byte[computeSize()];
        ProtoOutputStream output = ProtoOutputStream.newInstance(bytes);
        writeTo(output);
        return bytes;
    }

    public final void writeTo(ProtoOutputStream protoOutputStream) throws IOException {
        if (this.value != null) {
            throw null;
        }
        for (UnknownFieldEntry unknownFieldEntry : this.entries) {
            protoOutputStream.writeVarint32(unknownFieldEntry.tag);
            protoOutputStream.writeRawBytes(unknownFieldEntry.bytes);
        }
    }

    public final void addEntry(UnknownFieldEntry unknownFieldEntry) {
        this.entries.add(unknownFieldEntry);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copyFields();
    }

    /**
     * The new entry list holds the same entry objects as this one, and a null list stays null.
     * Arrays in value are cloned and messages go through their own clone.
     */
    public final ExtensionField copyFields() {
        ExtensionField copy = new ExtensionField();
        try {
            if (this.entries == null) {
                copy.entries = null;
            } else {
                copy.entries.addAll(this.entries);
            }
            if (this.value == null) {
                return copy;
            }
            Object copiedValue;
            if (this.value instanceof ExtendableMessage) {
                copiedValue = ((ExtendableMessage) this.value).clone();
            } else if (this.value instanceof byte[]) {
                copiedValue = ((byte[]) this.value).clone();
            } else if (this.value instanceof byte[][]) {
                // A two-dimensional byte array is copied row by row, so no row is shared with the
                // original.
                byte[][] rows = (byte[][]) this.value;
                byte[][] rowsCopy = new byte[rows.length][];
                copy.value = rowsCopy;
                for (int i = 0; i < rows.length; i++) {
                    rowsCopy[i] = rows[i].clone();
                }
                return copy;
            } else if (this.value instanceof boolean[]) {
                copiedValue = ((boolean[]) this.value).clone();
            } else if (this.value instanceof int[]) {
                copiedValue = ((int[]) this.value).clone();
            } else if (this.value instanceof long[]) {
                copiedValue = ((long[]) this.value).clone();
            } else if (this.value instanceof float[]) {
                copiedValue = ((float[]) this.value).clone();
            } else if (this.value instanceof double[]) {
                copiedValue = ((double[]) this.value).clone();
            } else {
                if (this.value instanceof ExtendableMessage[]) {
                    ExtendableMessage[] messages = (ExtendableMessage[]) this.value;
                    ExtendableMessage[] messagesCopy = new ExtendableMessage[messages.length];
                    copy.value = messagesCopy;
                    for (int i = 0; i < messages.length; i++) {
                        messagesCopy[i] = messages[i].clone();
                    }
                }
                return copy;
            }
            copy.value = copiedValue;
            return copy;
        } catch (CloneNotSupportedException e) {
            // ExtendableMessage.clone declares CloneNotSupportedException; wrapping it here keeps
            // copyFields free of checked exceptions.
            throw new AssertionError(e);
        }
    }

    public final int computeSize() {
        int size = 0;
        if (this.value != null) {
            throw null;
        }
        for (UnknownFieldEntry unknownFieldEntry : this.entries) {
            // For example, an entry whose tag needs one varint byte and that carries 3 bytes adds
            // 4 to the size.
            size += ((ProtoOutputStream.computeVarint32Size(unknownFieldEntry.tag) + 0) + unknownFieldEntry.bytes.length);
        }
        return size;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExtensionField)) {
            return false;
        }
        ExtensionField extensionField = (ExtensionField) obj;
        if (this.value != null && extensionField.value != null) {
            throw null;
        }
        // List equality compares entries pairwise in order, so two fields holding the same entries
        // in a different order are not equal here.
        if (this.entries != null && extensionField.entries != null) {
            return this.entries.equals(extensionField.entries);
        }
        try {
            return Arrays.equals(toByteArray(), extensionField.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            // Hashing the serialized bytes gives equal encodings equal hashes; a fixed 527 is
            // added to every result.
            return Arrays.hashCode(toByteArray()) + 527;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
