package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A part of a SettingsMessage of the watch transport that holds one text. The field number (1) is
 * not known from any file; it is the plainest choice.
 */
public class TextMessage extends com.google.protobuf.nano.MessageNano {

  public String text;

  public TextMessage() {
    text = "";
    cachedSize = -1;
  }

  public String getText() {
    return text;
  }

  @Override
  public TextMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          text = input.readString();
          break;
        default: {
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
    int size = super.computeSerializedSize();
    if (!text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, text);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!text.equals("")) {
      output.writeString(1, text);
    }
    super.writeTo(output);
  }
}
