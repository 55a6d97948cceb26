package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The alarm part of a SettingsMessage of the watch transport. No file reads or sets a field of
 * it, so it holds none; its presence alone is sent, and fields it is given are skipped.
 */
public final class AlarmMessage extends com.google.protobuf.nano.MessageNano {

  public AlarmMessage() {
    cachedSize = -1;
  }

  @Override
  public AlarmMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
