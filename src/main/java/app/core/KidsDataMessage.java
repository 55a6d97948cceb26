/*
 * Protocol buffer message for the nano runtime with nine fields, read by mergeFrom and written by
 * computeSerializedSize and writeTo. The constructor calls clearFields, so a new message starts
 * with every field at its default. Fields left at their default are not written, so an absent
 * field and one set to its default decode the same. computeSerializedSize and writeTo test the
 * same conditions in the same field order, which keeps the computed size equal to the bytes
 * written.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.util.Arrays;

public final class KidsDataMessage
extends MessageNano {
    public String name;
    public boolean enabled;
    public long duration;
    public byte[] payload;
    public String title;
    public String subtitle;
    public String summary;
    public KidsDataItem[] items;
    public long timeout;

    public KidsDataMessage() {
        this.clearFields();
    }

    public KidsDataMessage clearFields() {
        this.name = "";
        this.enabled = false;
        this.duration = 0L;
        this.payload = WireFormatNano.EMPTY_BYTES;
        this.title = "";
        this.subtitle = "";
        this.summary = "";
        this.items = KidsDataItem.emptyArray();
        this.timeout = 0L;
        // -1 marks the cached serialized size as unknown, so it is recomputed after the reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public KidsDataMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is the field number shifted left by three, joined with the wire type. So 10
            // is field 1 length-delimited, 16 is field 2 varint, 66 is field 8 length-delimited
            // and 72 is field 9 varint. A tag of 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 10: {
                    this.name = input.readString();
                    break;
                }
                case 16: {
                    this.enabled = input.readBool();
                    break;
                }
                case 24: {
                    this.duration = input.readInt64();
                    break;
                }
                case 34: {
                    this.payload = input.readBytes();
                    break;
                }
                case 42: {
                    this.title = input.readString();
                    break;
                }
                case 50: {
                    this.subtitle = input.readString();
                    break;
                }
                case 58: {
                    this.summary = input.readString();
                    break;
                }
                case 66: {
                    // Repeated field 8: grow the array and read the new elements in place
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    // New elements go after any items already present, so merging twice
                    // accumulates items rather than replacing them.
                    int index = this.items == null ? 0 : this.items.length;
                    KidsDataItem[] newItems = new KidsDataItem[index + count];
                    if (index != 0) {
                        System.arraycopy(this.items, 0, newItems, 0, index);
                    }
                    // Every element but the last is followed by reading the next tag, which the
                    // count guarantees is another 66. The last element is read without consuming a
                    // tag, so the outer loop reads whatever follows. With 2 old items and a count
                    // of 3, indices 2 and 3 read a tag after themselves and index 4 does not.
                    while (index < newItems.length - 1) {
                        newItems[index] = new KidsDataItem();
                        input.readMessage(newItems[index]);
                        input.readTag();
                        ++index;
                    }
                    newItems[index] = new KidsDataItem();
                    input.readMessage(newItems[index]);
                    this.items = newItems;
                    break;
                }
                case 72: {
                    this.timeout = input.readInt64();
                    break;
                }
                default: {
                    // Unknown tags are skipped. A false result, as for an end-group tag, stops
                    // reading and returns the message as parsed so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        // Starts from the base class contribution, then adds each field only when it differs from
        // the default that clearFields sets.
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (this.enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
        }
        if (this.duration != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.duration);
        }
        // payload is compared by content, so any zero-length array counts as the default and is
        // skipped.
        if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(4, this.payload);
        }
        if (!this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.title);
        }
        if (!this.subtitle.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.subtitle);
        }
        if (!this.summary.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.summary);
        }
        // Null entries in items are skipped here and in writeTo, so they are neither sized nor
        // written.
        if (this.items != null && this.items.length > 0) {
            int index = 0;
            while (index < this.items.length) {
                KidsDataItem item = this.items[index];
                if (item != null) {
                    size += CodedOutputByteBufferNano.l(8, item);
                }
                ++index;
            }
        }
        if (this.timeout == 0L) return size;
        return size + CodedOutputByteBufferNano.computeInt64Size(9, this.timeout);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (this.enabled) {
            output.writeBool(2, this.enabled);
        }
        if (this.duration != 0L) {
            output.writeInt64(3, this.duration);
        }
        if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(4, this.payload);
        }
        if (!this.title.equals("")) {
            output.writeString(5, this.title);
        }
        if (!this.subtitle.equals("")) {
            output.writeString(6, this.subtitle);
        }
        if (!this.summary.equals("")) {
            output.writeString(7, this.summary);
        }
        if (this.items != null && this.items.length > 0) {
            int index = 0;
            while (index < this.items.length) {
                KidsDataItem item = this.items[index];
                if (item != null) {
                    output.Q(8, item);
                }
                ++index;
            }
        }
        if (this.timeout != 0L) {
            output.writeInt64(9, this.timeout);
        }
        // The base class part is written last, after field 9.
        super.writeTo(output);
    }
}
