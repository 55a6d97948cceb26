/*
 * Routes bank card requests through one main-thread handler. obtainMessage targets that handler
 * and stores the caller's reply handler in obj, so sending the message runs dispatch on the main
 * thread. Device info requests go to the watch, and their reply handlers wait in a shared list
 * until the watch answers. Every other id goes to the TSM add-on, whose callback posts the answer
 * back. The watch receiver is registered only on the first getHandler call.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.unionpay.tsmservice.ble.UPTsmBleAddon;
import com.unionpay.tsmservice.ble.request.OpenUniteCardApplyActivityWithRiskInfoRequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bank card screens' requests to the UnionPay TSM add-on and to the watch. A request is a
 * message whose what is the request id and whose data holds its arguments; it goes to getHandler(),
 * and the answer goes to the handler the message was made for: what 0 with a Bundle of
 * "callback_id" (the request id) and "result" (or "param" for the watch's device info), what 1 with
 * "callback_id", "errorCode" and "errorDesc", and after a result what 3 with arg1 = the request id.
 */
public final class MessageFactory {
    private static final String TAG = "MessageFactory";

    public static final int INIT = 1000;
    public static final int CHECK_BIN_CODE = 1030;
    public static final int OPEN_CARD_APPLY = 1031;
    public static final int GET_UNITE_APP_LIST = 1032;
    public static final int GET_SMS_AUTH_CODE = 1033;
    public static final int UNITE_CARD_ACTIVE = 1034;
    public static final int DELETE_CARD = 1036;
    public static final int GET_SUPPORTED_CARD_TYPES = 1037;
    /** The watch's device info: "&lt;se id&gt;~@&lt;selected aid&gt;~@&lt;keyguard set&gt;~@&lt;auto sync&gt;". */
    public static final int GET_DEVICE_INFO = 4001;

    public static final int MSG_RESULT = 0;
    public static final int MSG_ERROR = 1;
    public static final int MSG_CALLBACK = 3;

    /** Asked of the watch with an empty message; the watch answers on the same path. */
    public static final String PATH_DEVICE_INFO = "/ticpay/device_info";

    /**
     * Both dispatch and onDeviceInfo touch this list, so it has its own lock; a handler that asks
     * twice is listed twice and gets the same answer twice.
     */
    private static final List<Handler> deviceInfoWaiters = new ArrayList<>();
    private static Handler handler;

    private MessageFactory() {
    }

    /**
     * Synchronized so that concurrent first calls create one handler and register the receiver
     * only once.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // obj is the reply handler set by obtainMessage; a message sent without one
                    // passes a null replyTo to dispatch.
                    dispatch(msg.what, msg.getData(), (Handler) msg.obj);
                }
            };
            MessageDispatcher.registerReceiver(PATH_DEVICE_INFO, new MessageTargetReceiver() {
                @Override
                public void receiveMessage(MessageDispatcher.MessageContext context) {
                    onDeviceInfo(context.getMessageEvent().getData());
                }
            });
        }
        return handler;
    }

    /** A request whose answer goes to replyTo. */
    public static Message obtainMessage(int what, Handler replyTo) {
        // The caller adds arguments with setData before sendToTarget; getData on the main thread
        // gives an empty Bundle if none were set.
        return Message.obtain(getHandler(), what, replyTo);
    }

    /** A request whose answer goes to the listener on the main thread. */
    public static Message obtainMessage(int what, MainThreadHandler.MessageListener listener) {
        // Each call wraps the listener in a new MainThreadHandler, which then receives the
        // replies.
        return obtainMessage(what, new MainThreadHandler(listener));
    }

    public static Message createMessage(int what, Handler replyTo) {
        return obtainMessage(what, replyTo);
    }

    public static Message obtain(int what, Handler replyTo) {
        return obtainMessage(what, replyTo);
    }

    private static void dispatch(final int id, Bundle args, final Handler replyTo) {
        if (id == GET_DEVICE_INFO) {
            // When the watch is disconnected the caller gets an error at once and is not added to
            // the list, so the list only holds handlers waiting on a request that was actually
            // sent.
            if (!TransmitionClient.getInstance().isConnected()) {
                replyError(replyTo, id, "watch_not_connected", "the watch is not connected");
                return;
            }
            synchronized (deviceInfoWaiters) {
                deviceInfoWaiters.add(replyTo);
            }
            // One message goes out per request even if others are already waiting; the first
            // answer serves every waiter.
            MessageProxyClient.getInstance().sendMessage(PATH_DEVICE_INFO);
            return;
        }
        UPTsmBleAddon addon = UPTsmBleAddon.getInstance(AppContext.getContext());
        // The callback captures id and replyTo, so each answer names its request even when several
        // are in flight.
        UPTsmBleAddon.Callback callback = new UPTsmBleAddon.Callback() {
            @Override
            public void onResult(Object result) {
                Bundle data = new Bundle();
                data.putInt("callback_id", id);
                // The add-on's result must be Serializable, or this cast throws inside the
                // callback.
                data.putSerializable("result", (Serializable) result);
                replyTo.obtainMessage(MSG_RESULT, data).sendToTarget();
                // Sent after MSG_RESULT to the same handler, so it arrives second in queue order.
                replyTo.obtainMessage(MSG_CALLBACK, id, 0).sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorDesc) {
                replyError(replyTo, id, errorCode, errorDesc);
            }
        };
        switch (id) {
            case INIT:
                addon.init(callback);
                break;
            case GET_UNITE_APP_LIST:
                addon.getUniteAppList(callback);
                break;
            case GET_SUPPORTED_CARD_TYPES:
                addon.getSupportedCardTypeList(callback);
                break;
            case CHECK_BIN_CODE:
                // Argument keys differ per request: idNo here, param for OPEN_CARD_APPLY, mpanId
                // and smsAuthCode below; a missing key passes null to the add-on.
                addon.checkBinCode(args.getString("idNo"), callback);
                break;
            case OPEN_CARD_APPLY:
                addon.openUniteCardApply(
                        (OpenUniteCardApplyActivityWithRiskInfoRequestParams) args.getParcelable("param"),
                        callback);
                break;
            case GET_SMS_AUTH_CODE:
                addon.getSMSAuthCode(args.getString("mpanId"), callback);
                break;
            case UNITE_CARD_ACTIVE:
                addon.uniteCardActive(args.getString("mpanId"), args.getString("smsAuthCode"), callback);
                break;
            case DELETE_CARD:
                addon.deleteUniteCard(args.getString("mpanId"), callback);
                break;
            default:
                Logger2.warn(TAG, "unknown request " + id);
                // An unknown id gets only MSG_ERROR with code unknown_request and no MSG_CALLBACK.
                replyError(replyTo, id, "unknown_request", "unknown request " + id);
                break;
        }
    }

    private static void onDeviceInfo(byte[] data) {
        List<Handler> waiters;
        synchronized (deviceInfoWaiters) {
            // The list is copied and cleared under the lock, so replies are posted outside it and
            // any handler added meanwhile waits for the next answer.
            waiters = new ArrayList<>(deviceInfoWaiters);
            deviceInfoWaiters.clear();
        }
        for (Handler replyTo : waiters) {
            Bundle result = new Bundle();
            result.putInt("callback_id", GET_DEVICE_INFO);
            // The watch's raw bytes go under param, not result, and are not parsed here.
            result.putByteArray("param", data);
            replyTo.obtainMessage(MSG_RESULT, result).sendToTarget();
            replyTo.obtainMessage(MSG_CALLBACK, GET_DEVICE_INFO, 0).sendToTarget();
        }
    }

    private static void replyError(Handler replyTo, int id, String errorCode, String errorDesc) {
        Bundle error = new Bundle();
        error.putInt("callback_id", id);
        error.putString("errorCode", errorCode);
        error.putString("errorDesc", errorDesc);
        // Errors send only MSG_ERROR, never MSG_CALLBACK, so code that waits for what 3 must also
        // handle what 1.
        replyTo.obtainMessage(MSG_ERROR, error).sendToTarget();
    }
}
