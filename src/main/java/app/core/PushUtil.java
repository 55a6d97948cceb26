/*
 * Sends a push message for a kid id through TickidsApi as a TencentNotiReq carrying a path, a JSON
 * payload and the source package name. sendPushMessage and sendPushMessageWithCallback both funnel
 * into sendPushMessageWithLifetime with lifetime 0, passing a null or a given callback. The
 * request runs on a background scheduler, and its outcome is delivered on SchedulerHolder's
 * scheduler to onPushResult or onPushError.
 */
package app.core;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.torsazo.tickids.proto.NezhaNotiProto;

/**
 * This class is the util for sending push message to watch
 *
 */

public class PushUtil {

    public interface PushCallback {
        void onSuccess();

        void onError();
    }

    public static void sendPushMessage(String kidsId, String path, String payloadJSON) {
        sendPushMessageWithCallback(kidsId, path, payloadJSON, null);
    }

    public static void sendPushMessageWithLifetime(String kidsId, String path, String payloadJSON,
                                                   int lifeTime, PushCallback callback) {
        String userId = ClipboardUtil.getUserId();
        String pkgName = ClipboardUtil.getSourceName();

        // Without a user id the message is dropped after a warning, and the callback hears neither
        // success nor error.
        if (TextUtils.isEmpty(userId)) {
            LogUtil.warn("PushUtil", "user not login, error send push message, path = %s", path);
            return;
        }

        // payloadJSON is encoded with the platform default charset and must not be null.
        TickidsApi.getInstance()
                .pushTencentNotification(ClipboardUtil.getToken(), NezhaNotiProto.TencentNotiReq.newBuilder()
                        .setKidsId(kidsId)
                        .setMsgLifeTime(lifeTime)
                        .setContent(NezhaNotiProto.MessageContent.newBuilder()
                                .setPath(path)
                                .setPayload(ByteString.copyFrom(payloadJSON.getBytes()))
                                .setSource(pkgName)
                                .build())
                        .build())
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(resp -> onPushResult(path, callback, resp)
                        , throwable -> onPushError(path, callback, throwable));
    }

    private static void onPushError(String path, PushCallback callback, Throwable throwable) {
        LogUtil.errorWithCause("PushUtil",
                "error send message to watch, path = %s", throwable, path);

        if (callback != null) {
            callback.onError();
        }
    }

    private static void onPushResult(String path, PushCallback callback, NezhaNotiProto.NotiResp resp) {
        // Success requires a non-null response with error code 0. Any other code, or a null
        // response, reaches the callback as an error without being logged here.
        if (resp != null && resp.getErrCode() == 0) {
            LogUtil.info("PushUtil", "success send message to watch, path = %s", path);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public static void sendPushMessageWithCallback(String kidsId, String path,
                                                   String payloadJSON, PushCallback callback) {
        sendPushMessageWithLifetime(kidsId, path, payloadJSON, 0, callback);
    }
}
