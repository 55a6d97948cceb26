/*
 * A protobuf nano message with five fields: bytes in field 1 and int32 values in fields 2 to 5.
 * The setters return this so calls can be chained. writeTo writes every field, zeros included, and
 * computeSerializedSize counts the same fields. mergeFrom reads tags until the input ends.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One piece of a message written to the watch: its bytes, its index among count pieces, its type
 * (0 the request, 1 the file of an asset) and the index of the queue it was sorted into.
 */
public final class MessagePiece extends com.google.protobuf.nano.MessageNano {
  private byte[] data;
  private int index;
  private int count;
  private int type;
  private int queueIndex;

  public MessagePiece() {
    data = WireFormatNano.EMPTY_BYTES;
    // A value of -1 marks the size as not yet computed, which MessageNano expects before the first
    // size query.
    cachedSize = -1;
  }

  public byte[] getData() {
    return data;
  }

  public MessagePiece setData(byte[] data) {
    this.data = data;
    return this;
  }

  public int getIndex() {
    return index;
  }

  public MessagePiece setIndex(int index) {
    this.index = index;
    return this;
  }

  public int getCount() {
    return count;
  }

  public MessagePiece setCount(int count) {
    this.count = count;
    return this;
  }

  public int getType() {
    return type;
  }

  public MessagePiece setType(int type) {
    this.type = type;
    return this;
  }

  public int getQueueIndex() {
    return queueIndex;
  }

  public MessagePiece setQueueIndex(int queueIndex) {
    this.queueIndex = queueIndex;
    return this;
  }

  @Override
  public MessagePiece mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number shifted left three bits, plus the wire type: 10 is field 1
      // length-delimited (1<<3|2), and 16, 24, 32 and 40 are fields 2 to 5 as varints.
      switch (tag) {
        // A tag of 0 means the end of input has been reached.
        case 0:
          return this;
        case 10:
          data = input.readBytes();
          break;
        case 16:
          index = input.readInt32();
          break;
        case 24:
          count = input.readInt32();
          break;
        case 32:
          type = input.readInt32();
          break;
        case 40:
          queueIndex = input.readInt32();
          break;
        default:
          // Unknown fields are skipped; a false result, as for an end-group tag, stops reading.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }

  @Override
  public int computeSerializedSize() {
    // This must match writeTo field for field. For example, index 1 costs 2 bytes (one tag byte
    // and one varint byte), and a negative int32 costs 11.
    return super.computeSerializedSize()
        + CodedOutputByteBufferNano.computeBytesSize(1, data)
        + CodedOutputByteBufferNano.computeInt32Size(2, index)
        + CodedOutputByteBufferNano.computeInt32Size(3, count)
        + CodedOutputByteBufferNano.computeInt32Size(4, type)
        + CodedOutputByteBufferNano.computeInt32Size(5, queueIndex);
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    output.writeBytes(1, data);
    output.writeInt32(2, index);
    output.writeInt32(3, count);
    output.writeInt32(4, type);
    output.writeInt32(5, queueIndex);
    // Unknown-field data from the base class, if any, is written after the five fields.
    super.writeTo(output);
  }
}
