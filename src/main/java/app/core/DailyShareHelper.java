/*
 * Shows a bottom share dialog and sends an image to a WeChat chat when its WeChat button is
 * tapped. The image is a view rendered into a bitmap, optionally with a map snapshot drawn over
 * it. showShareDialog creates the dialog held in the dialog field and wires both buttons.
 * onShareMapClicked and onCancelClicked dismiss that same dialog, so they depend on
 * showShareDialog having run first. sendImageToWeChat builds the media message, shrinks its
 * thumbnail toward the size limit checked in the code, and tags the request with a timestamped
 * transaction string.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.torsazo.assistant.account.AccountConstant;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * this class is the helper for daily share function
 *
 */

public class DailyShareHelper {
    public final Activity activity;
    /**
     * Null until showShareDialog assigns it; each call to showShareDialog replaces it with a new
     * dialog.
     */
    public BaseDialog dialog;

    public DailyShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fills a parent-sized ARGB_8888 bitmap with white so transparent parts of the view come out
     * white, draws the view, then paints background on top with its top-left corner at (x, y).
     * Despite the name, background covers the view where they overlap. The view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureViewWithOverlay(View parent, Bitmap background, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        parent.draw(canvas);
        if (background != null) {
            Paint paint = new Paint();
            canvas.drawBitmap(background, x, y, paint);
        }
        return bitmap;
    }

    public static Bitmap captureScreenshot(View parent, Bitmap background, int x, int y) {
        return captureViewWithOverlay(parent, background, x, y);
    }

    /**
     * With no map holder, the view is captured alone and sent at once. Otherwise sending waits for
     * the asynchronous map snapshot, which is then drawn over the view at (x, y). In both paths
     * the dialog is dismissed only after the request has been handed to WeChat.
     */
    private void onShareMapClicked(final MapTrackHolder holder, final View view, final int x, final int y, View sender) {
        AnalyticsTracker.getInstance().onEvent("tickids", "daily_detail_share", "daily_detail", null);
        if (holder == null) {
            Bitmap bitmap = captureScreenshot(view, null, x, y);
            sendImageToWeChat(activity, SendMessageToWX.Req.WXSceneSession, bitmap);
            dialog.dismiss();
            return;
        }
        holder.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                Bitmap screenshot = captureScreenshot(view, bitmap, x, y);
                sendImageToWeChat(activity, SendMessageToWX.Req.WXSceneSession, screenshot);
                dialog.dismiss();
            }
        });
    }

    private void onCancelClicked(View sender) {
        dialog.dismiss();
    }

    /**
     * Creates the WeChat API with the app id, wraps the full bitmap as the image, and attaches a
     * PNG thumbnail. If the thumbnail cannot be shrunk to at least 1x1, the method logs and
     * returns without sending.
     */
    public static void sendImageToWeChat(Context context, int scene, Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                AccountConstant.getWechatAppId(), true);
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail starts at 100x100 PNG. If it is over 32 KiB, its side is divided by the
        // ratio of size to 32 KiB, rounded up to a whole number. For example, 80 KiB gives
        // 100 / 3 = 33, so the thumbnail becomes 33x33.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = bitmapToPngBytes(thumbBmp);
        LogUtil.debug("DailyShareHelper", "sharePicture thumbData length=" + msg.thumbData.length);
        if (msg.thumbData.length > 32 * 1024) {
            int ratio = (msg.thumbData.length + 32 * 1024 - 1) / (32 * 1024);
            thumbBmp.recycle();
            ratio = 100 / ratio;
            // ratio reaches 0 only when the first PNG is over 100 times 32 KiB (3200 KiB), because
            // the rounded-up ratio is then at least 101 and 100 / 101 is 0 in integer division.
            if (ratio == 0) {
                LogUtil.error("DailyShareHelper", "share thumbData is too large");
                return;
            }
            thumbBmp = Bitmap.createScaledBitmap(bitmap, ratio, ratio, true);
            msg.thumbData = bitmapToPngBytes(thumbBmp);
        }
        // Only the thumbnail is recycled here; the source bitmap passed in is left to the caller.
        thumbBmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("imgshareappdata");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * A null prefix yields just the millisecond digits instead of the text "null" that string
     * concatenation would produce; for example, prefix "imgshareappdata" and time 12345 give
     * "imgshareappdata12345".
     */
    public static String appendTimestamp(String prefix) {
        return prefix != null ? prefix + System.currentTimeMillis() : String.valueOf(System.currentTimeMillis());
    }

    /**
     * Inflates the share layout against the decor view without attaching it, then shows it in a
     * cancelable dialog. The window's size, soft-input mode and gravity are set after show().
     */
    @SuppressLint("PrivateResource")
    public void showShareDialog(final Context context, final View view, final MapTrackHolder holder, final int x, final int y) {
        LogUtil.debug("DailyShareHelper", "show share dialog");
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.share_arrangement_dialog, (ViewGroup) activity.getWindow().getDecorView(), false);
        dialog = new BaseDialog(activity, R.style.Base_V7_Theme_AppCompat_Light_Dialog);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        dialog.show();
        if (dialog.getWindow() != null) {
            // Together they make a full-width sheet at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialogView.findViewById(R.id.sharedialog_wechat_btn).setOnClickListener(sender -> {
            onShareMapClicked(holder, view, x, y, sender);
        });
        dialogView.findViewById(R.id.sharedialog_cancel_btn).setOnClickListener(sender -> {
            onCancelClicked(sender);
        });
    }
}
