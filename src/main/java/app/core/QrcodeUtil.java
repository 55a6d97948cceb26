/*
 * Reads the text of a QR code from an Android bitmap. It copies the ARGB pixels into a ZXing
 * luminance source, binarizes them with HybridBinarizer, and runs the QR reader.
 */
package app.core;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrcodeUtil {
    public static String decodeQrCodeFromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel: a 1000x1000 bitmap needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bitmap is recycled as soon as its pixels are copied, so callers must not use it
        // afterwards, whether or not decoding succeeds.
        bitmap.recycle();
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        BinaryBitmap binarq = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binarq).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            Logger2.logError("QrcodeUtil", "Parse qrcode fail", e);
        }
        // Returns null when no QR code can be read; other exceptions propagate.
        return null;
    }
}
