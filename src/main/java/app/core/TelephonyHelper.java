package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Ends or answers the ringing call through the system's TelecomManager (needs the
 * ANSWER_PHONE_CALLS permission).
 */
public class TelephonyHelper {

    public static Telephony getTelephony(Context context) {
        return new Telephony((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE));
    }

    public static class Telephony {
        private final TelecomManager telecomManager;

        Telephony(TelecomManager telecomManager) {
            this.telecomManager = telecomManager;
        }

        @SuppressLint("MissingPermission")
        public boolean endCall() {
            return telecomManager.endCall();
        }

        @SuppressLint("MissingPermission")
        public void answerRingingCall() {
            telecomManager.acceptRingingCall();
        }
    }
}
