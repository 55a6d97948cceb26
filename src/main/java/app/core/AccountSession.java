package app.core;

import com.torsazo.be.nezha.TencentImProto;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.sample.JCWrapper.JCManager;

/**
 * The parent's chat and call session: the chat identifier and signature that the kids cloud
 * hands out for the signed-in account, and the call client signed in with them.
 */
public class AccountSession {
    private static final String TAG = "AccountSession";
    private static final AccountSession INSTANCE = new AccountSession();

    private String identifier;
    private String userSig;
    private boolean chatLoggingIn;
    private boolean callPending;
    private int chatRequest;

    public static AccountSession getInstance() {
        return INSTANCE;
    }

    public synchronized String getIdentifier() {
        return identifier;
    }

    public synchronized boolean isChatLoggedIn() {
        return identifier != null;
    }

    public synchronized boolean isChatLoggingIn() {
        return chatLoggingIn;
    }

    /**
     * Asks the kids cloud for the account's chat identifier and signature; once they come, a call
     * sign-in asked for meanwhile goes on.
     */
    public synchronized void loginChat() {
        if (chatLoggingIn) {
            return;
        }
        chatLoggingIn = true;
        final int request = ++chatRequest;
        TickidsApi.getInstance().getTencentSigToken(ClipboardUtil.getToken())
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(resp -> {
                    if (isCurrentChatRequest(request)) {
                        onSignature(resp);
                    }
                }, throwable -> {
                    Logger2.w(TAG, throwable);
                    if (isCurrentChatRequest(request)) {
                        onSignature(null);
                    }
                });
    }

    private synchronized boolean isCurrentChatRequest(int request) {
        return request == chatRequest;
    }

    private void onSignature(TencentImProto.TencentImResp resp) {
        boolean call;
        synchronized (this) {
            boolean current = chatLoggingIn;
            chatLoggingIn = false;
            if (current && resp != null && resp.getErrCode() == 0) {
                identifier = resp.getIdentifier();
                userSig = resp.getUserSig();
            }
            call = callPending && identifier != null;
            callPending = false;
        }
        if (call) {
            loginCall();
        }
    }

    public boolean isCallLoggedIn() {
        JCClient client = JCManager.getInstance().client;
        return client != null && client.getState() == JCClient.STATE_LOGINED;
    }

    /**
     * Signs the call client in with the chat identifier, getting that first when it is not known.
     */
    public void loginCall() {
        if (JCManager.getInstance().client == null) {
            JCManager.getInstance().initialize(AppContext.get());
        }
        String account;
        String password;
        synchronized (this) {
            if (identifier == null) {
                callPending = true;
                loginChat();
                return;
            }
            account = identifier;
            password = userSig;
        }
        if (JCManager.getInstance().client.getState() == JCClient.STATE_IDLE) {
            JCManager.getInstance().login(account, password);
        }
    }

    public void logout() {
        synchronized (this) {
            identifier = null;
            userSig = null;
            callPending = false;
            chatLoggingIn = false;
            chatRequest++;
        }
        JCManager.getInstance().logout();
    }
}
