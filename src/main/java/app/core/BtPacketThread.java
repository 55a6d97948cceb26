/*
 * Static helpers that pack an int into four bytes, lowest byte first, and unpack it again, next to
 * a fixed four-byte header constant.
 */
package app.core;

import com.torsazo.android.node.bluetooth.BtVar;

public class BtPacketThread extends Thread {
    public static final String TAG = BtVar.LOG_TAG;
    public static final byte[] MAGIC_HEADER = new byte[]{(byte) -5, (byte) -17, (byte) -13, (byte) -19};

    /**
     * Lowest byte comes first, so 258 gives {2, 1, 0, 0}.
     */
    public static byte[] intToBytes(int i) {
        return new byte[]{(byte) (i & 255), (byte) ((i >> 8) & 255), (byte) ((i >> 16) & 255), (byte) ((i >> 24) & 255)};
    }

    public static int bytesToInt(byte[] bytes) {
        if (bytes.length == 4) {
            // Each byte is masked with 255 so a negative byte does not sign-extend into higher
            // bits; any length other than four returns -1, which is also what four 0xFF bytes
            // decode to.
            return (((bytes[0] & 255) | ((bytes[1] & 255) << 8)) | ((bytes[2] & 255) << 16)) | ((bytes[3] & 255) << 24);
        }
        return -1;
    }
}
