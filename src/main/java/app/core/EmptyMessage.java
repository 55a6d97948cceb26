package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A part of a SettingsMessage of the watch transport of which no file reads or sets a field, so it
 * holds none; its presence alone is sent, and fields it is given are skipped.
 */
public class EmptyMessage extends com.google.protobuf.nano.MessageNano {

  public EmptyMessage() {
    cachedSize = -1;
  }

  @Override
  public EmptyMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
  }
}
