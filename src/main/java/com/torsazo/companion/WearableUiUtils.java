package com.torsazo.companion;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.companion.profile.healthcomplete.HealthInfoCompleteActivity;
import com.torsazo.watch.TransmitionClient;

import app.core.ClipboardUtil;

/**
 * Screen helpers shared by the watch pages: sign-in, the health profile and the watch link state.
 */
public class WearableUiUtils {

    /**
     * Opens the sign-in screen. nextIntent, the screen the caller wants after signing in, is not
     * carried over: once signed in, the user is back on the caller's screen.
     */
    public static void startLogin(Context context, Intent nextIntent) {
        Intent intent = new Intent(context, AccountHomeActivity.class);
        intent.putExtra("key_type", "key_login");
        context.startActivity(intent);
    }

    /**
     * Opens the health profile pages; followIntent, when given, is started once they are done.
     */
    public static void openProfile(Context context, Intent followIntent) {
        Intent intent = new Intent(context, HealthInfoCompleteActivity.class);
        if (followIntent != null) {
            intent.putExtra("follow_intent", followIntent);
        }
        context.startActivity(intent);
    }

    /** Whether the watch is connected to the phone. */
    public static boolean isWearableDeviceConnected() {
        return TransmitionClient.getInstance().isConnected();
    }

    /** Whether the profile holds what the health data is worked out from: height and birthday. */
    public static boolean isHealthDataValid() {
        return !TextUtils.isEmpty(ClipboardUtil.getHeight())
                && !TextUtils.isEmpty(ClipboardUtil.getBirthday());
    }

    /**
     * Asks the user to complete the health profile. Filling it in opens the profile pages, which
     * go on to intent afterwards; "later" opens intent at once.
     */
    public static void showHealthSettingDialog(final Context context, final Intent intent) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.common_c_health_setting_title)
                .setMessage(R.string.common_c_health_setting_message)
                .setPositiveButton(R.string.common_c_health_setting_ok,
                        (dialog, which) -> openProfile(context, intent))
                .setNegativeButton(R.string.common_c_health_setting_later,
                        (dialog, which) -> context.startActivity(intent))
                .show();
    }
}
