package app.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM slots and call state, as the watch asks for them.
 */
public final class TelephonyState {
    private static TelephonyState sInstance;

    private final Context mContext;

    private TelephonyState(Context context) {
        mContext = context;
    }

    private TelephonyManager telephonyManager() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized TelephonyState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TelephonyState(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isFirstSimReady() {
        return isSimReady(0);
    }

    public boolean isSecondSimReady() {
        return isSimReady(1);
    }

    public boolean isCallActive(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private boolean isSimReady(int slot) {
        TelephonyManager telephonyManager = telephonyManager();
        if (telephonyManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
        }
        return slot == 0 && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
