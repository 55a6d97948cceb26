package app.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM slots and call state, as the watch asks for them.
 */
public final class TelephonyState {
    private static TelephonyState sInstance;

    private final TelephonyManager mTelephonyManager;

    private TelephonyState(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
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
        return mTelephonyManager != null && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private boolean isSimReady(int slot) {
        if (mTelephonyManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mTelephonyManager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
        }
        return slot == 0 && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
