/*
 * Protobuf nano message with two optional strings, name as field 1 and phone as field 2. A null
 * field is left out of both the size count and the written bytes. mergeFrom keeps any other tag as
 * an unknown field, writeTo appends those fields after the two strings, and equals and hashCode
 * compare them too.
 */
package app.core;

import java.io.IOException;

public final class PhoneEntry extends com.google.protobuf.nano.ExtendableMessageNano<PhoneEntry> {
    /**
     * Volatile so that, after the double check in emptyArray, every thread sees the lazily built
     * shared empty array fully built.
     */
    public static volatile PhoneEntry[] EMPTY_ARRAY;
    public String name = null;
    public String phone = null;

    public static PhoneEntry[] emptyArray() {
        if (EMPTY_ARRAY == null) {
            synchronized (ArrayUtils.LOCK) {
                if (EMPTY_ARRAY == null) {
                    EMPTY_ARRAY = new PhoneEntry[0];
                }
            }
        }
        return EMPTY_ARRAY;
    }

    public PhoneEntry() {
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    @Override
    public final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        String value = this.name;
        if (value != null) {
            size += ProtoOutputStream.computeStringSize(1, value);
        }
        String value2 = this.phone;
        return value2 != null ? size + ProtoOutputStream.computeStringSize(2, value2) : size;
    }

    @Override
    public final PhoneEntry mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        // Reads tags until input ends (tag 0). Tag 10 is field 1 and tag 18 is field 2: the field
        // number shifted left by three, combined with length-delimited wire type 2. A later value
        // for the same field replaces an earlier one.
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag != 10) {
                if (tag != 18) {
                    // Stops early and returns what was read so far when storeUnknownField returns
                    // false.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.phone = input.readString();
                }
            } else {
                this.name = input.readString();
            }
        }
    }

    @Override
    public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
        String value = this.name;
        if (value != null) {
            output.writeString(1, value);
        }
        String value2 = this.phone;
        if (value2 != null) {
            output.writeString(2, value2);
        }
        super.writeTo(output);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PhoneEntry)) {
            return false;
        }
        PhoneEntry phoneEntry = (PhoneEntry) obj;
        String value = this.name;
        if (value == null) {
            if (phoneEntry.name != null) {
                return false;
            }
        } else if (!value.equals(phoneEntry.name)) {
            return false;
        }
        String value2 = this.phone;
        if (value2 == null) {
            if (phoneEntry.phone != null) {
                return false;
            }
        } else if (!value2.equals(phoneEntry.phone)) {
            return false;
        }
        // Null and empty unknown field data count as equal, so a message with no extras matches
        // one whose list is empty.
        com.google.protobuf.nano.FieldArray fields = this.unknownFieldData;
        if (fields != null && !fields.isEmpty()) {
            return this.unknownFieldData.equals(phoneEntry.unknownFieldData);
        }
        com.google.protobuf.nano.FieldArray otherFields = phoneEntry.unknownFieldData;
        return otherFields == null || otherFields.isEmpty();
    }

    @Override
    public final int hashCode() {
        // Starts from 17 * 31 = 527 plus the class name hash; empty unknown field data adds 0 just
        // as null does, which keeps hashCode in line with equals.
        int hashCode = (PhoneEntry.class.getName().hashCode() + 527) * 31;
        String value = this.name;
        int hashCode2 = (hashCode + (value == null ? 0 : value.hashCode())) * 31;
        String value2 = this.phone;
        int hashCode3 = (hashCode2 + (value2 == null ? 0 : value2.hashCode())) * 31;
        com.google.protobuf.nano.FieldArray fields = this.unknownFieldData;
        return hashCode3 + (fields != null && !fields.isEmpty() ? this.unknownFieldData.hashCode() : 0);
    }
}
