/*
 * A list of Strings that can also return its elements as ByteString values.
 */
package app.core;

import com.google.protobuf.ByteString;

import java.util.List;

public interface EncodedStringList
        extends List<String>{
    /**
     * 获取通过编码得到的列表字符串
     */
    List<ByteString> toByteStringList();
}
