package com.torsazo.assistant.account.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import app.core.ClipboardUtil;
import app.core.UserInfo2;

/**
 * Stand-in for the account service (sign-in can't be had here): keeps the signed-in account in
 * memory and tells the registered listeners when it logs out. No account is signed in through
 * it; getAccountInfo hands on to the account the app's own sign-in keeps.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private final List<AccountListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserInfo2 accountInfo;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(AccountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The account set here, else the one the app's own sign-in keeps; null when signed out. */
    public synchronized UserInfo2 getAccountInfo() {
        return accountInfo != null || ClipboardUtil.getAccountInfo() == null ? accountInfo : ClipboardUtil.getUserInfo();
    }

    /**
     * The signed-in user's profile as the app's own sign-in keeps it, with the age worked out
     * from the birthday (yyyy.MM.dd).
     */
    public UserInfo2 getProfile(Context context) {
        UserInfo2 info = ClipboardUtil.getUserInfo();
        String birthday = info.birthday;
        if (birthday != null && birthday.length() >= 4 && birthday.substring(0, 4).matches("\\d{4}")) {
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            if (birthday.length() >= 10 && birthday.substring(5, 10).matches("\\d{2}\\D\\d{2}")) {
                int monthDay = Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10));
                if (monthDay > (now.get(java.util.Calendar.MONTH) + 1) * 100 + now.get(java.util.Calendar.DAY_OF_MONTH)) {
                    age--;
                }
            }
            info.age = age;
        }
        return info;
    }

    /** Forgets the signed-in account. */
    public synchronized void clearAccount() {
        accountInfo = null;
    }

    /**
     * Tells every listener of the logout, then, on the main thread, the callback that the
     * clean-up is done. Cancelling the returned task before then keeps the callback from running.
     */
    public CancellableTask sendLogoutEvent(final CleanFinishedCallback callback) {
        final List<AccountListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (AccountListener listener : targets) {
            listener.onEvent(AccountChangeEvent.OnLogout, new EventData());
        }
        final boolean[] cancelled = {false};
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled[0] && callback != null) {
                    callback.onCleanFinished();
                }
            }
        });
        return new CancellableTask() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
    }

    /**
     * Refreshes the signed-in account from the account server. There is no server here, so
     * nothing runs and no subscription is returned.
     */
    public static Subscription refreshAccount(Context context) {
        return null;
    }

    /**
     * Refreshes the guest profile from the account server. There is no server here, so nothing
     * runs and no subscription is returned.
     */
    public static Subscription refreshGuest(Context context) {
        return null;
    }

    /** The account changes listeners are told of. */
    public enum AccountChangeEvent {
        OnLogin,
        OnLogout,
        OnForceLogout
    }

    /** What comes with an account change. */
    public static class EventData {
    }

    public interface AccountListener {
        void onEvent(AccountChangeEvent accountChangeEvent, EventData data);

        void onCancel();
    }

    public interface CleanFinishedCallback {
        void onCleanFinished();
    }

    public interface CancellableTask {
        void cancel();
    }
}
