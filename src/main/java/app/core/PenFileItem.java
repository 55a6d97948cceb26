package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

/**
 * One recording in the recorder's file list message (PenFileListMessage, field 1). Which fields it
 * has is told by no file, so every field it is sent with is kept as it came and written back
 * unchanged.
 */
public final class PenFileItem extends ExtendableMessageNano<PenFileItem> {
    private static volatile PenFileItem[] emptyCache;

    public PenFileItem() {
        unknownFieldData = null;
        cachedSize = -1;
    }

    public static PenFileItem[] emptyArray() {
        if (emptyCache == null) {
            synchronized (ArrayUtils.LOCK) {
                if (emptyCache == null) {
                    emptyCache = new PenFileItem[0];
                }
            }
        }
        return emptyCache;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0 || !storeUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
