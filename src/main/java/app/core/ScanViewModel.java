package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Pairs the band whose QR code the user scanned or picked: the code is the band's ticket, which
 * the assistant server turns into the band's address; the rest goes as for a serial number.
 */
public class ScanViewModel extends BaseViewModel {
    public final AssistantApi api;

    public ScanViewModel(AssistantApi api) {
        this.api = api;
    }

    public boolean isDeviceReady() {
        return isReady();
    }

    public boolean isValidQrCode(String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
    }

    /** The text of the QR code in the picked image; an error when the image holds none. */
    public rx.Observable<String> decodeQrImage(final Intent data) {
        final Context context = getApplication();
        return rx.Observable.fromCallable(() -> {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            String text = bitmap == null ? null : QrcodeUtil.decodeQrCodeFromBitmap(bitmap);
            if (text == null) {
                throw new IllegalArgumentException("No QR code in the image");
            }
            return text;
        }).subscribeOn(ThreadSchedulers.io());
    }

    public rx.Observable<ConnectStateInfo> connect(Context context, String ticket) {
        long timestamp = System.currentTimeMillis();
        return SnPairViewModel.pair(context, api.fetchDeviceInfoByTicket(
                SignatureBuilder.build(ticket + timestamp, SignatureBuilder.APP_KEY), timestamp, ticket));
    }
}
