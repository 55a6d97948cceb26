package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The steps part of a SettingsMessage of the watch transport, a fetch request: the uri it
 * fetches and the package name (text) that the transport's stats count it under. The field
 * numbers (uri 1, text 2) are not known from any file; they are the plainest choice, in the
 * order of the set request (NanoStringMessage: uri first, package second).
 */
public final class StepsMessage extends com.google.protobuf.nano.MessageNano {

  public String uri;
  public String text;

  public StepsMessage() {
    uri = "";
    text = "";
    cachedSize = -1;
  }

  public String getUri() {
    return uri;
  }

  public String getText() {
    return text;
  }

  @Override
  public StepsMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          uri = input.readString();
          break;
        case 18:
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
    if (!uri.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, uri);
    }
    if (!text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, text);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!uri.equals("")) {
      output.writeString(1, uri);
    }
    if (!text.equals("")) {
      output.writeString(2, text);
    }
    super.writeTo(output);
  }
}
