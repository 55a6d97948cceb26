/*
 * Turns a band's serial number into a QR code bitmap, and saves a view's picture to the phone's
 * shared images. getSerialNumber feeds both: the code's contents and the file name come from it.
 * The code is drawn on a background thread, the picture written on an io thread.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.OutputStream;

/**
 * The band's serial number as a QR code, to pair the band on another phone: the code's image and
 * saving it to the phone's pictures.
 */
public class SnQrCodeViewModel extends BaseViewModel {

    /** The serial number the server gave for the band, else the one the band reported; "" if none. */
    public String getSerialNumber(String macAddress) {
        // The bound-device record for this address comes first; the connected band is asked only
        // when that record has no serial number.
        DeviceInfo2 record = UpgradeStateStore.getBoundDevice(macAddress);
        if (record != null && record.sn != null) {
            return record.sn;
        }
        LsDeviceInfo device = UpgradeStateStore.getCurrentDevice();
        // The connected band counts only when its address equals macAddress by ConnectStateInfo's
        // comparison.
        if (device != null && device.getDeviceSn() != null
                && new ConnectStateInfo(0, device.getMacAddress()).equalsAddress(macAddress)) {
            return device.getDeviceSn();
        }
        return "";
    }

    public rx.Observable<Bitmap> createQrCode(String macAddress, int width, int height) {
        return rx.Observable.fromCallable(() -> {
            // Sizes are kept at 1 or more; an empty serial number makes ZXing's encode throw,
            // which reaches the subscriber as an error.
            BitMatrix matrix = new QRCodeWriter().encode(getSerialNumber(macAddress), BarcodeFormat.QR_CODE,
                    Math.max(width, 1), Math.max(height, 1));
            // The bitmap takes the matrix's size, which ZXing sets larger than requested when the
            // code needs more room.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        }).subscribeOn(ThreadSchedulers.background());
    }

    /** Saves what the view shows as a picture; true once it is written. */
    public rx.Observable<Boolean> saveQrCodeImage(Context context, View view, String macAddress) {
        // The view is drawn here on the calling thread, before subscription, so the picture is
        // what it shows at call time; a view with width 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Context appContext = context.getApplicationContext();
        return rx.Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "band_" + getSerialNumber(macAddress) + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = appContext.getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality 100 has no effect; a null stream counts as a
                // failed save.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }).subscribeOn(ThreadSchedulers.io());
    }
}
