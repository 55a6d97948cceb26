package com.torsazo.wear.companion.setup.qr.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Camera preview that looks for a QR code in every frame while scanning is enabled. The back
 * camera is opened when the surface appears and released when it goes.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "QRCodeReaderView";

    public interface OnQRCodeReadListener {
        /**
         * A code was found in data, a preview frame in the camera's preview format.
         */
        void onQRCodeRead(String text, byte[] data, Camera.Parameters parameters);

        /**
         * A frame was decoded and held no code.
         */
        void QRCodeNotFoundOnCamImage();

        /**
         * The camera can't be opened: missing, in use, or not permitted.
         */
        void cameraNotFound();
    }

    private OnQRCodeReadListener listener;
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private volatile boolean canScan = true;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    /**
     * While false, frames are not decoded, e.g. while a found code is being handled.
     */
    public void setCanScan(boolean canScan) {
        this.canScan = canScan;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.w(TAG, "Can't open the camera", e);
            releaseCamera();
            if (listener != null) {
                listener.cameraNotFound();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "Can't start the preview", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!canScan || listener == null || data == null) {
            return;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            return;
        }
        Camera.Size size = parameters.getPreviewSize();
        try {
            // Preview frames are NV21: the first width * height bytes are the luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            listener.onQRCodeRead(result.getText(), data, parameters);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            listener.QRCodeNotFoundOnCamImage();
        } finally {
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
