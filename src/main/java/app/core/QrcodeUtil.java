package app.core;

import android.graphics.Bitmap;

import com.google.zxing.NotFoundException;

public class QrcodeUtil {
    public static String decodeQrCodeFromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Recycles the caller's bitmap, so it must not be drawn or read after this call.
        bitmap.recycle();
        PixelLuminanceSource source = new PixelLuminanceSource(w, h, pixels);
        QrBitmap binarq = new QrBitmap(new QrBinarizer(source));
        QrCodeReader reader = new QrCodeReader();
        try {
            return reader.decode(binarq).getText();
        } catch (NotFoundException e) {
            Logger2.logError("QrcodeUtil", "Parse qrcode fail", e);
        }
        // Returns null only when no QR code is found; other exceptions propagate.
        return null;
    }
}
