/*
 * STAND-IN for the UnionPay TSM BLE add-on (the UnionPay service app that reaches the watch's
 * secure element over BLE and issues bank cards onto it). That payment service can't be had here,
 * so this is a plain stand-in: it binds, answers the init with "no update", lists only the cards
 * it has issued (none: it issues none) and refuses every step of issuing a card (BIN check, card
 * apply, SMS code, activation). It holds no card and so deletes none.
 */
package com.unionpay.tsmservice.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.unionpay.tsmservice.ble.data.CardTypeListItem;
import com.unionpay.tsmservice.ble.data.UniteAppDetail;
import com.unionpay.tsmservice.ble.data.UpdateInfo;
import com.unionpay.tsmservice.ble.request.OpenUniteCardApplyActivityWithRiskInfoRequestParams;
import com.unionpay.tsmservice.ble.result.GetSupportedCardTypeListResult;
import com.unionpay.tsmservice.ble.result.GetUniteAppListResult;
import com.unionpay.tsmservice.ble.result.InitResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UPTsmBleAddon {
    /** Error code of every refused request: this stand-in issues no card. */
    public static final String ERROR_REFUSED = "refused";
    public static final String ERROR_NOT_CONNECTED = "not_connected";
    public static final String ERROR_NO_CARD = "no_card";

    private static UPTsmBleAddon instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UPTsmConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;

    public interface UPTsmConnectionListener {
        void onConnected();

        void onDisConnected();

        void onPrivilegeError(String error);
    }

    /** The answer of one request: a result object, or an error code and its description. */
    public interface Callback {
        void onResult(Object result);

        void onError(String errorCode, String errorDesc);
    }

    private UPTsmBleAddon() {
    }

    public static synchronized UPTsmBleAddon getInstance(Context context) {
        if (instance == null) {
            instance = new UPTsmBleAddon();
        }
        return instance;
    }

    public void addConnectionListener(UPTsmConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionListener(UPTsmConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects at once; the listeners hear of it on the main thread. */
    public boolean bind() {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UPTsmConnectionListener listener : listeners) {
                    listener.onConnected();
                }
            }
        });
        return true;
    }

    public void unbind() throws RemoteException {
        if (connected) {
            connected = false;
            for (UPTsmConnectionListener listener : listeners) {
                listener.onDisConnected();
            }
        }
    }

    public void init(Callback callback) {
        if (checkConnected(callback)) {
            callback.onResult(new InitResult(new UpdateInfo("00", null, null)));
        }
    }

    public void getUniteAppList(Callback callback) {
        if (checkConnected(callback)) {
            callback.onResult(new GetUniteAppListResult(new UniteAppDetail[0]));
        }
    }

    public void getSupportedCardTypeList(Callback callback) {
        if (checkConnected(callback)) {
            callback.onResult(new GetSupportedCardTypeListResult(new CardTypeListItem[0]));
        }
    }

    public void checkBinCode(String cardNumber, Callback callback) {
        refuse(callback);
    }

    public void openUniteCardApply(OpenUniteCardApplyActivityWithRiskInfoRequestParams params,
            Callback callback) {
        refuse(callback);
    }

    public void getSMSAuthCode(String mpanId, Callback callback) {
        refuse(callback);
    }

    public void uniteCardActive(String mpanId, String smsAuthCode, Callback callback) {
        refuse(callback);
    }

    public void deleteUniteCard(String mpanId, Callback callback) {
        if (checkConnected(callback)) {
            callback.onError(ERROR_NO_CARD, "no card " + mpanId);
        }
    }

    private boolean checkConnected(Callback callback) {
        if (!connected) {
            callback.onError(ERROR_NOT_CONNECTED, "the TSM add-on is not bound");
        }
        return connected;
    }

    private void refuse(Callback callback) {
        if (checkConnected(callback)) {
            callback.onError(ERROR_REFUSED, "card issuing is not available");
        }
    }
}
