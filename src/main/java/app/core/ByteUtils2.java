/*
 * Static helpers that combine raw bytes into an int and render ints and byte arrays as hex text.
 */
package app.core;

import java.text.DecimalFormat;

public class ByteUtils2 {
   public static final DecimalFormat decimalFormat;

   static {
      decimalFormat = new DecimalFormat();
   }

   /**
    * Combines length bytes from offset into an int. In big-endian order bytes {0x12, 0x34} give
    * 0x1234; in little-endian order they give 0x3412. A length of 0 returns 0, and four bytes with
    * a high top bit give a negative int.
    */
   public static int readInt(byte[] bytes, int offset, int length, boolean littleEndian) {
      int index;
      if ((length < 0 | length > 4)) {
         throw new IndexOutOfBoundsException("Length must be between 0 and 4");
      } else {
         int result = 0;
         int shift = (length - 1) * 8;
         index = offset;
         if (littleEndian) {
            for(index = length + offset - 1; index >= offset; shift -= 8) {
               // Masking with 255 stops a negative byte from sign-extending into the higher bits.
               result |= (bytes[index] & 255) << shift;
               --index;
            }
         } else {
            while(index < offset + length) {
               result |= (bytes[index] & 255) << shift;
               shift -= 8;
               ++index;
            }
         }

         index = result;
         return index;
      }
   }

   public static String toHexShort(int value) {
      // Keeps the low 16 bits only, so -1 prints as 0xFFFF.
      return String.format("0x%04X", value & '\uffff');
   }

   public static String toHexString(byte[] bytes) {
      if (bytes == null) {
         return "null";
      } else {
         StringBuilder builder = new StringBuilder(bytes.length * 2);

         for(int i = 0; i < bytes.length; ++i) {
            // Every byte is followed by a space, so the result ends with one. A negative byte
            // prints as its unsigned value, so -1 gives 0xff.
            builder.append(String.format("0x%02x ", bytes[i]));
         }

         return builder.toString();
      }
   }
}
