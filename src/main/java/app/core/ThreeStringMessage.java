/*
 * Implements a protobuf nano message with three string fields numbered 1 to 3. clear sets each
 * field to the empty string, so a fresh object serializes to zero bytes. writeTo and
 * computeSerializedSize must stay in step: both skip any empty field and both add the superclass's
 * part. mergeFrom reads tags until the input ends and overwrites fields as it goes, so when a
 * field appears more than once, the last value wins.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ThreeStringMessage extends com.google.protobuf.nano.MessageNano {

    public String name;

    public String label;

    public String note;

    public ThreeStringMessage() {
        clear();
    }

    public ThreeStringMessage clear() {
        this.name = "";
        this.label = "";
        this.note = "";
        // -1 marks the serialized size as not yet computed, so a stale cached size is not reused
        // after clearing.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // An empty string writes no bytes, so after parsing an empty field cannot be told apart
        // from an absent one.
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.label.equals("")) {
            output.writeString(2, this.label);
        }
        if (!this.note.equals("")) {
            output.writeString(3, this.note);
        }
        super.writeTo(output);
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
        }
        return !this.note.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(3, this.note) : size;
    }

    @Override
    public ThreeStringMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int readTag = input.readTag();
            // readTag returns 0 at the end of the input, which ends the merge.
            if (readTag == 0) {
                return this;
            }
            // Tags 10, 18 and 26 are fields 1 to 3 with length-delimited wire type.
            if (readTag != 10) {
                if (readTag != 18) {
                    if (readTag != 26) {
                        // Unknown tags are skipped; parseUnknownField returns false on an
                        // end-group tag, and parsing then stops.
                        if (!WireFormatNano.parseUnknownField(input, readTag)) {
                            return this;
                        }
                    } else {
                        this.note = input.readString();
                    }
                } else {
                    this.label = input.readString();
                }
            } else {
                this.name = input.readString();
            }
        }
    }
}
