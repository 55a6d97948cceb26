/*
 * Handles call-control messages routed by path: it ends, answers or silences the ringing call,
 * sends a quick-reply SMS, or ends the call and watches the device's location to post a call-back
 * reminder once it has moved away. Message payloads are unparcelled from bytes into MessageInfo or
 * ContactInfo. The context field is set on each message and later used by the location callback to
 * build the notification, and the static silencing fields are shared by every instance.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Parcel;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.torsazo.android.common.location.SpeechLocation;
import com.torsazo.companion.R;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.apps.call.RemindCallActivity;
import com.torsazo.wear.contacts.ContactInfo;
import com.torsazo.wear.contacts.MessageInfo;
import com.torsazo.wear.util.LocationUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class IncomingCallReceiver implements MessageTargetReceiver {
    public Context context;
    public NotificationManager notificationManager;
    public ServiceLocator locationClient;

    /**
     * Static, so shared by all instances; set by silentPhone, where it both makes later calls
     * return at once and keeps the retry loop running.
     */
    public static boolean isSilencing;
    /**
     * Ringer mode and ring volume read just before silencing; savedVolume also decides whether the
     * ring volume is set to zero.
     */
    public static int savedRingerMode;
    public static int savedVolume;

    public static ServiceLocator getLocationClient(IncomingCallReceiver receiver) {
        return receiver.locationClient;
    }

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        String path = messageContext.getMessageEvent().getPath();
        // Kept in a field because showRemindNotification, reached later from a location callback,
        // needs a context.
        context = messageContext.getContext();

        Logger2.debug("InCallingReceiver", "Path: " + path);
        if ("/incomingcall/incoming_call/quick_reply".equals(path)) {
            // The call is ended before the reply is parsed and sent.
            endCall(messageContext.getContext());
            handleQuickReply(messageContext);
        } else if ("/incomingcall/incoming_call/reject_call_action".equals(path)
                || "/incomingcall/incoming_call/remind_time_action".equals(path)) {
            // Rejecting and choosing a remind time both only end the call.
            endCall(messageContext.getContext());
        } else if ("/incomingcall/incoming_call/answer_call_action".equals(path)) {
            answerCall(messageContext.getContext());
        } else if ("/incomingcall/incoming_call/silent_phone_action".equals(path)) {
            silentPhone(messageContext.getContext());
        } else if ("/incomingcall/incoming_call/remind_leave_action".equals(path)) {
            endCall(messageContext.getContext());
            handleRemindLeaveAction(messageContext);
        }

    }

    /**
     * Any exception from the telephony call is logged and swallowed, so message handling goes on.
     */
    public final void endCall(Context context) {
        if (context != null) {
            try {
                TelephonyHelper.getTelephony(context).endCall();
            } catch (Exception e) {
                Logger2.error("InCallingReceiver", "Error occur when endCall, ", e);
            }
        } else {
            Logger2.warn("InCallingReceiver", "Can't end call since application context is null...");
        }
    }

    public final void answerCall(Context context) {
        if (context != null) {
            // Unlike endCall, nothing catches exceptions here, so they reach the caller.
            TelephonyHelper.getTelephony(context).answerRingingCall();

        } else {
            Logger2.warn("InCallingReceiver", "Can't answer call since application context is null...");
        }
    }

    /**
     * Derives a notification id from the four characters before the last one, e.g. 5551234567
     * gives the slice 3456 and id 3456; a slice that does not parse as an int leaves the id at 1.
     */
    public final int extractNotifyId(String number) {
        int len = number.length();
        int id = 1;
        // Numbers shorter than five digits keep the default id
        if (len < 5) {
            return id;
        }
        String notifyIdStr = number.substring(len - 5, len - 1);
        try {
            id = Integer.parseInt(notifyIdStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return id;
    }

    /**
     * Fires once: it removes itself from the shared location client before posting the reminder,
     * so later updates post nothing.
     */
    public class CallLocationListener implements SpeechLocationListener {

        public ContactInfo contact;
        public LocationInfo targetLocation;

        public CallLocationListener(ContactInfo contact, LocationInfo targetLocation) {
            this.contact = contact;
            this.targetLocation = targetLocation;
        }

        @Override
        public void onLocationChanged(SpeechLocation speechLocation) {
            LocationInfo currLocation = speechLocation.getLocationInfo();
            double distance = LocationUtil.getShortDistance(targetLocation.getLongitude(), targetLocation.getLatitude(), currLocation.getLongitude(), currLocation.getLatitude());
            // The threshold is in the unit getShortDistance returns, measured from the location
            // captured when the reminder was requested.
            if (distance > 1000) {
                getLocationClient(IncomingCallReceiver.this).removeListener(this);
                showRemindNotification(contact);
            }
        }

        @Override
        public void onFail() {
            Logger2.warn("InCallingReceiver", "onFail");
        }
    }

    public final void checkLocationAndRemind(ContactInfo contact) {
        String number = contact.getNumber();
        Logger2.debug("InCallingReceiver", "number = " + number);
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Stored in the field so the listener can later unregister itself through
        // getLocationClient.
        locationClient = ServiceLocator.getInstance();
        SpeechLocation speechLocation = locationClient.getLastLocation();
        Logger2.debug("InCallingReceiver", "location = " + speechLocation.getAddress());
        // The target is the last known location at the moment of the action, not a fresh fix.
        LocationInfo targetLocation = speechLocation.getLocationInfo();
        CallLocationListener CallLocationListener = new CallLocationListener(contact, targetLocation);
        locationClient.addListener(CallLocationListener);

    }

    public final void handleRemindLeaveAction(MessageDispatcher.MessageContext messageContext) {
        byte[] data = messageContext.getMessageEvent().getData();
        // writeByteArray stores a four-byte length before the bytes, so moving to position 4 makes
        // createFromParcel read the payload itself.
        Parcel p = Parcel.obtain();
        p.writeByteArray(data);
        p.setDataPosition(4);
        ContactInfo contact = ContactInfo.CREATOR.createFromParcel(p);
        p.recycle();
        checkLocationAndRemind(contact);
    }


    public void showRemindNotification(ContactInfo contact) {
        String number = contact.getNumber();
        String name = contact.getName();
        // Shows name and number when a name exists, else the number alone.
        String text = !TextUtils.isEmpty(name) ? name + " " + number : number;

        int notifyId = extractNotifyId(number);
        Logger2.debug("InCallingReceiver", "show notifiId =" + notifyId);

        Intent intent = new Intent(context, RemindCallActivity.class);
        intent.putExtra("number", number);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // notifyId doubles as the request code; with FLAG_CANCEL_CURRENT a reminder with the same
        // id replaces the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationBuilders.Builder nBuilder = new NotificationBuilders.ChannelNotificationBuilder(context, "call")
                .setSmallIcon(R.drawable.call)
                .setContentTitle(context.getResources().getString(R.string.remind_call))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setPriority(2)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setAutoCancel(true);

        // The tag includes the number, so reminders for different numbers stay separate even when
        // their ids collide.
        notificationManager.notify("incall_notifi" + number, notifyId, nBuilder.build());

    }

    public final void silentPhone(Context context) {
        // Returns at once while a silencing run is marked active.
        if (isSilencing) return;

        isSilencing = true;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!nm.isNotificationPolicyAccessGranted()) {
            // 没有访问免扰模式的权限被授予
            Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            // 有访问免扰模式的权限被授予
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            savedRingerMode = audioManager.getRingerMode();
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Logger2.debug("InCallingReceiver", "origin mode " + savedRingerMode + " origin volumn " + savedVolume + " we need to silentPhone.");
            // Handler() binds to the calling thread's looper. The runnable runs first at once,
            // then every 200 ms, for at most four tries (at counts 1 to 4), and stops early once
            // the ringer mode reads silent or isSilencing turns false.
            Handler handler = new Handler();
            AtomicInteger at = new AtomicInteger(0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isSilencing && at.incrementAndGet() < 5) {
                        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                            Logger2.debug("InCallingReceiver", "Try the method silent at " + String.valueOf(at));
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            // The ring volume is zeroed only when it was not already zero when
                            // saved.
                            if (savedVolume != 0) audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                            handler.postDelayed(this, 200);
                        }
                    }
                }
            });

        }
    }

    /**
     * divideMessage splits text too long for one SMS, and each part is sent separately; the full
     * text is then stored once in the SMS provider as a read outgoing message. Any exception,
     * whether from sending or inserting, is logged and dropped.
     */
    public final void sendSms(Context context, String smsMsg, String number) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            List<String> divideContents = smsManager.divideMessage(smsMsg);
            for (String text : divideContents) {
                smsManager.sendTextMessage(number, null, text, null, null);
            }
            // insert into db
            ContentValues values = new ContentValues();
            values.put("date", System.currentTimeMillis());
            values.put("read", 1);
            values.put("type", 2); // 2 means sent message
            values.put("address", number);
            values.put("body", smsMsg);
            context.getContentResolver().insert(android.provider.Telephony.Sms.CONTENT_URI, values);

        } catch (Exception e) {
            Logger2.warn("InCallingReceiver", "Failed to send a text message:  " + e);
        }
    }

    public final void handleQuickReply(MessageDispatcher.MessageContext messageContext) {
        byte[] data = messageContext.getMessageEvent().getData();
        Parcel p = Parcel.obtain();
        p.writeByteArray(data);
        // Same unparcelling as handleRemindLeaveAction: skip the length prefix that writeByteArray
        // wrote.
        p.setDataPosition(4);

        MessageInfo msgInfo = MessageInfo.CREATOR.createFromParcel(p);
        p.recycle();
        String msg = msgInfo.getMessage();
        String number = msgInfo.getNumber();
        Logger2.debug("InCallingReceiver", "message = " + msg + ", number = " + number);
        // Nothing is sent when either the message or the number is empty.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(number)) return;

        sendSms(messageContext.getContext(), msg, number);

    }

}
