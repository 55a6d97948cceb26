package app.core;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 通话状态监听
 */

public class CallStateListener extends PhoneStateListener {
    public final CallMonitor owner;

    public CallStateListener(CallMonitor owner) {
        this.owner = owner;
    }

    /**
     * Every state change first cancels the pending task, so the task runs only if ringing lasts a
     * full minute with no further change.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Remove the pending delayed task, if any.
        CallMonitor.getHandler(owner).removeCallbacks(CallMonitor.getDelayedTask(owner));

        // While ringing, post the task again to run after one minute.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            CallMonitor.getHandler(owner).postDelayed(CallMonitor.getDelayedTask(owner), 60 * 1000);
        }

        Message message = CallMonitor.getHandler(owner).obtainMessage();
        message.obj = incomingNumber;
        // arg1 marks this message as a call state change.
        message.arg1 = 6;
        // arg2 carries the raw TelephonyManager call state, and obj carries the incoming number,
        // which may be empty.
        message.arg2 = state;
        CallMonitor.getHandler(owner).sendMessage(message);
    }
}
