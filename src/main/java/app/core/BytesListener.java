/*
 * Callback that receives a byte array together with an int length.
 */
package app.core;

public interface BytesListener {
   void onBytes(byte[] data, int length);
}
