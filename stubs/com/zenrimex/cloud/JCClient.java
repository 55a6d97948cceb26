/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class JCClient {
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    static JCClient instance;

    public String displayName;
    final Context context;
    final JCClientCallback callback;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, String> configs = new HashMap<>();
    int state = STATE_IDLE;
    String userId;

    JCClient(Context context, JCClientCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static JCClient create(Context context, String appKey, JCClientCallback callback, Object extraParams) {
        instance = new JCClient(context, callback);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public String getConfig(String key) {
        String value = configs.get(key);
        return value == null ? "" : value;
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    /** No server to ask: an account and password that are both given sign in. */
    public boolean login(String account, String password) {
        if (state != STATE_IDLE) {
            return false;
        }
        boolean ok = account != null && !account.isEmpty() && password != null && !password.isEmpty();
        setState(STATE_LOGINING);
        handler.post(() -> {
            if (ok) {
                userId = account;
            }
            setState(ok ? STATE_LOGINED : STATE_IDLE);
            callback.onLogin(ok, ok ? 0 : 1);
        });
        return true;
    }

    public boolean logout() {
        if (state != STATE_LOGINED) {
            return false;
        }
        setState(STATE_LOGOUTING);
        handler.post(() -> {
            userId = null;
            setState(STATE_IDLE);
            callback.onLogout(0);
        });
        return true;
    }

    void setState(int newState) {
        int old = state;
        state = newState;
        callback.onClientStateChange(newState, old);
    }
}
