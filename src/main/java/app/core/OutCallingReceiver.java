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
            audioManager.setMode(2);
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

    public final void replyPhoneStatus(MessageDispatcher.MessageContext context) {
        Context context2 = context.getContext();
        byte[] bArr = {0, 0, 0};
        TelephonyManager telephonyManager = (TelephonyManager) context2.getSystemService("phone");
        String str = Build.MODEL;
        if ("Mi 4i".equals(str) || "MI 4i".equals(str)) {
            if (TelephonyState.getInstance(context2).isFirstSimReady() || TelephonyState.getInstance(context2).isSecondSimReady()) {
                bArr[0] = 1;
            }
        } else if (5 == telephonyManager.getSimState()) {
            bArr[0] = 1;
        }
        boolean j = TelephonyState.getInstance(context2).isCallActive(context2);
        Logger2.debug("OutCallingReceiver", "current call state is " + j);
        if (j) {
            bArr[1] = 1;
        }
        if (1 == Settings.System.getInt(context2.getContentResolver(), "airplane_mode_on", 0)) {
            bArr[2] = 1;
        }
        WearApis.MESSAGE_API.sendMessage(TorsazoClient.getInstance(context2.getApplicationContext()), "default_node", "/call/phone_status", bArr);
    }

    public final void callPhone(MessageDispatcher.MessageContext context) {
        Context context2 = context.getContext();
        String str = new String(context.getMessageEvent().getData());
        try {
            Intent intent = new Intent("android.intent.action.CALL");
            intent.addFlags(268435456);
            intent.setData(Uri.parse("tel:" + str));
            context2.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context2, R.string.start_activity_notfind, 1).show();
        }
    }

    public final void handleDualCardQuery(MessageDispatcher.MessageContext context) {
        if (1 == CompanionSetting.getIsDualCard(context.getContext())) {
            WearApis.MESSAGE_API.sendMessage(TorsazoClient.getInstance(context.getContext().getApplicationContext()), "default_node", "/call/is_dual_card", new byte[0]);
            if (!CompanionSetting.getNotRemind(context.getContext())) {
                Intent intent = new Intent(context.getContext(), DualCardActivity.class);
                intent.addFlags(268435456);
                context.getContext().startActivity(intent);
            }
        }
    }
}
