/*
 * Encodes and decodes a protobuf nano message that holds a repeated list of PenFileItem messages
 * plus an optional label, start time, end time and mode. Each optional field is a boxed value
 * where null means absent. writeTo and computeSerializedSize both skip null fields, so the two
 * must stay in step field by field. mergeFrom reads tags until the end of input, appends list
 * items to any already present, and keeps unknown fields through the base class. equals and
 * hashCode cover all five fields and treat null and empty unknown-field data alike.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PenFileListMessage extends
        ExtendableMessageNano<PenFileListMessage> {
    /**
     * Starts as the shared empty array and is never null after construction; merging replaces it
     * with a longer array.
     */
    public PenFileItem[] items;

    public String label;

    public Long startTime;

    public Long endTime;

    public Integer mode;

    public PenFileListMessage() {
        items = PenFileItem.emptyArray();
        label = null;
        startTime = null;
        endTime = null;
        mode = null;
        unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    /**
     * Volatile so that the double-checked locking in emptyArray publishes the finished array to
     * other threads.
     */
    public static volatile PenFileListMessage[] emptyCache;
    /** 获取空数组对象*/
    public static PenFileListMessage[] emptyArray() {
        if (emptyCache == null) {
            synchronized (ArrayUtils.LOCK) {
                if (emptyCache == null) {
                    emptyCache = new PenFileListMessage[0];
                }
            }
        }
        return emptyCache;
    }


    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag combines field number and wire type as (field << 3) | type. Here 10 is field 1
            // and 18 is field 2, both length-delimited; 24, 32 and 40 are fields 3 to 5 as
            // varints. A tag of 0 means end of input.
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            switch (tag) {
                case 10: {
                    // Counts how many consecutive field-1 entries follow, so the array is grown
                    // once for the whole run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                            input, 10);
                    PenFileItem[] newItems = this.items;
                    int i = newItems == null ? 0 : newItems.length;

                    // Example: 2 existing items and a run of 3 give a 5-slot array; slots 0 and 1
                    // are copied and slots 2 to 4 are read.
                    newItems = new PenFileItem[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.items, 0, newItems, 0, i);
                    }
                    // Each item except the last is followed by reading its next tag, which is the
                    // next entry of the counted run. The tag after the last item is left for the
                    // outer loop to read.
                    while (i < newItems.length - 1) {
                        newItems[i] = new PenFileItem();
                        input.readMessage(newItems[i]);
                        input.readTag();
                        i++;
                    }
                    newItems[i] = new PenFileItem();
                    input.readMessage(newItems[i]);
                    this.items = newItems;
                    break;
                }
                case 18: {
                    this.label = input.readString();
                    break;
                }
                case 24: {
                    this.startTime = input.readInt64();
                    break;
                }
                case 32: {
                    this.endTime = input.readInt64();
                    break;
                }
                case 40: {
                    this.mode = input.readInt32();
                    break;
                }
                default: {
                    // Unknown tags are kept so they can be written back out. When the base class
                    // does not store one, parsing stops and returns what has been read so far.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    }
                    return this;
                }
            }
        }

    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Null slots in the array are skipped, so they do not appear in the encoded output.
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                PenFileItem element = this.items[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (this.label != null) {
            output.writeString(2, this.label);
        }
        if (this.startTime != null) {
            // The times are written as unsigned 64-bit varints. The size method uses
            // computeInt64Size, which gives the same byte count for a long.
            output.writeUInt64(3, this.startTime);
        }
        if (this.endTime != null) {
            output.writeUInt64(4, this.endTime);
        }
        if (this.mode != null) {
            output.writeInt32(5, this.mode);
        }
        super.writeTo(output);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PenFileListMessage)) {
            return false;
        }
        PenFileListMessage other = (PenFileListMessage) o;
        // Items are compared element by element through ArrayUtils.
        if (!ArrayUtils.objectArraysEqual(items, other.items)) {
            return false;
        }
        if (this.label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!this.label.equals(other.label)) {
            return false;
        }
        if (this.startTime == null) {
            if (other.startTime != null) {
                return false;
            }
        } else if (!this.startTime.equals(other.startTime)) {
            return false;
        }
        if (this.endTime == null) {
            if (other.endTime != null) {
                return false;
            }
        } else if (!this.endTime.equals(other.endTime)) {
            return false;
        }
        if (this.mode == null) {
            if (other.mode != null) {
                return false;
            }
        } else if (!this.mode.equals(other.mode)) {
            return false;
        }
        // A null unknown-field set and an empty one count as equal, so a message whose
        // unknown-field set is empty equals one where it is null.
        if (this.unknownFieldData != null
                && !this.unknownFieldData.isEmpty()) {
            return this.unknownFieldData.equals(other.unknownFieldData);
        }
        if (other.unknownFieldData != null
                && !other.unknownFieldData.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                PenFileItem element = this.items[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (this.label != null) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
        }
        if (this.startTime != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.startTime);
        }
        if (this.endTime != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.endTime);
        }
        if (this.mode != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.mode);
        }
        return size;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The class name is mixed in first. The remaining terms follow the same fields and the
        // same null-or-empty rule as equals, so equal messages get the same hash.
        result = 31 * result + getClass().getName().hashCode();
        result = 31 * result + ArrayUtils.objectArrayHash(items);
        result = 31 * result + (this.label == null ? 0 :
                this.label.hashCode());
        result = 31 * result + (this.startTime == null ? 0 :
                this.startTime.hashCode());
        result = 31 * result + (this.endTime == null ? 0 :
                this.endTime.hashCode());
        result = 31 * result + (this.mode == null ? 0 :
                this.mode.hashCode());
        result = 31 * result
                + ((this.unknownFieldData == null || this.unknownFieldData
                .isEmpty()) ? 0 : this.unknownFieldData.hashCode());
        return result;
    }
}
