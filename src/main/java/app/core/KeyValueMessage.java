/*
 * A protobuf nano message with two string fields, key (field 1) and value (field 2). Presence bits
 * record which fields were parsed, so only those are sized and written. Unknown fields are skipped
 * while parsing, and the base class's output follows the fields.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

@SuppressWarnings("hiding")
public final class KeyValueMessage extends com.google.protobuf.nano.MessageNano {
  public static volatile KeyValueMessage[] cachedEmpty;
  public String key;
  public String value;

  /**
   * Double-checked lazy creation on the shared nano lock; the volatile field makes the published
   * array visible to other threads.
   */
  public static KeyValueMessage[] emptyArray() {
    // Lazily initializes the empty array
    if (cachedEmpty == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (cachedEmpty == null) {
          cachedEmpty = new KeyValueMessage[0];
        }
      }
    }
    return cachedEmpty;
  }

  /**
   * Bit 0 stands for key and bit 1 for value. Assigning a field directly leaves its bit clear, so
   * that field is neither sized nor written.
   */
  public int presenceBits;

  public KeyValueMessage() {
    clear();
  }

  public KeyValueMessage clear() {
    presenceBits = 0;

    key = "";
    value = "";

    // A value of -1 marks the serialized size as not yet computed.
    cachedSize = -1;
    return this;
  }

  @Override
  public KeyValueMessage mergeFrom(final CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      final int tag = input.readTag();
      // A tag is the field number shifted left by 3, ORed with the wire type. So 10 is field 1 and
      // 18 is field 2, both length-delimited, and 0 means end of input.
      switch(tag) {
        case 0:
          return this;
        default: {
          // A false result ends parsing, with the fields read so far kept.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          key = input.readString();
          presenceBits |= 0x00000001;
          break;
        }
        case 18: {
          value = input.readString();
          presenceBits |= 0x00000002;
          break;
        }
      }
    }
  }

  @Override
  public int computeSerializedSize() {
    int ret = super.computeSerializedSize();

    if ((presenceBits & 0x00000001) != 0) {
      ret += CodedOutputByteBufferNano.computeStringSize(1, key);
    }
    if ((presenceBits & 0x00000002) != 0) {
      ret += CodedOutputByteBufferNano.computeStringSize(2, value);
    }
    return ret;
  }

  @Override
  public void writeTo(final CodedOutputByteBufferNano output)
      throws IOException {
    if ((presenceBits & 0x00000001) != 0) {
      output.writeString(1, this.key);
    }
    if ((presenceBits & 0x00000002) != 0) {
      output.writeString(2, this.value);
    }

    super.writeTo(output);
  }
}
