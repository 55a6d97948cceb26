/*
 * Handles incoming messages by their path: placing a call, reporting phone status, switching
 * Bluetooth SCO audio off, and answering a dual-SIM query. Replies go out through
 * WearApis.MESSAGE_API to "default_node", using the TorsazoClient obtained from the application
 * context. A path that matches none of the branches is ignored.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.torsazo.companion.DualCardActivity;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

public class OutCallingReceiver implements MessageTargetReceiver {
    @Override // com.torsazo.watch.MessageTargetReceiver
    public void receiveMessage(MessageDispatcher.MessageContext context) {
        String path = context.getMessageEvent().getPath();
        Logger2.debug("OutCallingReceiver", "Path: " + path);
        if ("/call/call_to".equals(path)) {
            callPhone(context);
        } else if ("/call/query_phone_status".equals(path)) {
            replyPhoneStatus(context);
        } else if ("/call/query_contact_name".equals(path)) {
            logContactName(context);
        } else if ("/call/close_bt_sco".equals(path)) {
            AudioManager audioManager = (AudioManager) context.getContext().getSystemService("audio");
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setBluetoothScoOn(false);
        } else if ("/call/query_dual_card".equals(path)) {
            handleDualCardQuery(context);
        }
    }

    public final void logContactName(MessageDispatcher.MessageContext context) {
        byte[] data = context.getMessageEvent().getData();
        if (data != null) {
            new String(data);
        }
    }

    public final void replyPhoneStatus(MessageDispatcher.MessageContext messageContext) {
        Context context = messageContext.getContext();
        // Reply bytes are [0] SIM ready, [1] call active and [2] airplane mode on, each 1 or 0. A
        // ready SIM with no call and airplane mode on gives {1, 0, 1}.
        byte[] status = {0, 0, 0};
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String model = Build.MODEL;
        // For the Mi 4i model, a ready state on either SIM slot from TelephonyState counts. Other
        // models use TelephonyManager's single SIM state instead.
        if ("Mi 4i".equals(model) || "MI 4i".equals(model)) {
            if (TelephonyState.getInstance(context).isFirstSimReady() || TelephonyState.getInstance(context).isSecondSimReady()) {
                status[0] = 1;
            }
        } else if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
            status[0] = 1;
        }
        boolean callActive = TelephonyState.getInstance(context).isCallActive(context);
        Logger2.debug("OutCallingReceiver", "current call state is " + callActive);
        if (callActive) {
            status[1] = 1;
        }
        // The setting defaults to 0 when absent, so a missing value reads as airplane mode off.
        if (1 == Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0)) {
            status[2] = 1;
        }
        WearApis.MESSAGE_API.sendMessage(TorsazoClient.getInstance(context.getApplicationContext()), "default_node", "/call/phone_status", status);
    }

    public final void callPhone(MessageDispatcher.MessageContext messageContext) {
        Context context = messageContext.getContext();
        // The message data is the number itself, decoded with the platform default charset.
        String phoneNumber = new String(messageContext.getMessageEvent().getData());
        try {
            Intent intent = new Intent("android.intent.action.CALL");
            // Needed to start an activity from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.start_activity_notfind, Toast.LENGTH_LONG).show();
        }
    }

    public final void handleDualCardQuery(MessageDispatcher.MessageContext context) {
        // Nothing is sent when the stored setting is anything other than 1, so the sender gets no
        // reply in that case.
        if (1 == CompanionSetting.getIsDualCard(context.getContext())) {
            WearApis.MESSAGE_API.sendMessage(TorsazoClient.getInstance(context.getContext().getApplicationContext()), "default_node", "/call/is_dual_card", new byte[0]);
            // The activity opens only while the not-remind setting is false; the empty reply above
            // is sent either way.
            if (!CompanionSetting.getNotRemind(context.getContext())) {
                Intent intent = new Intent(context.getContext(), DualCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getContext().startActivity(intent);
            }
        }
    }
}
