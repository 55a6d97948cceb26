/*
 * Holds a byte array and an int offset in two final fields, set once by the constructor.
 */
package app.core;

/**
 * 字节块容器
 * 存储字节数组与当前偏移量
 */
public final class ByteBlock {
    public final byte[] bytes;
    public final int offset;
    
    public ByteBlock(byte[] bytes, int offset) {
        this.bytes = bytes;
        this.offset = offset;
    }
}
