/*
 * Singleton that turns a MessageBean into a posted notification. showNotification picks the
 * activity to open from messageBean.path and fills that intent's extras from the payload or from
 * the device list. It wraps the intent in a PendingIntent and posts the notification under the
 * path's hash code, so a later message with the same path replaces the earlier one. On Android O
 * and later, the "tickids" channel named by setChannelId must already exist; ensureChannel creates
 * it, so it has to run before the first notification.
 */
package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsazo.tickids.daily.DailyMainActivity;
import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.ui.DataMonitorActivity;
import com.torsazo.tickids.ui.SmsGroupListActivity;
import com.tencent.qcloud.uipojo.chat.ChatActivity;

import java.util.ArrayList;

// 弹出Notification
public class TickidsNotifier {
    /**
     * Taken from AppContext once, when the singleton is built.
     */
    public Context context = AppContext.getContext();
    @SuppressLint("StaticFieldLeak")
    public static TickidsNotifier instance;

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized TickidsNotifier getInstance() {
        if (null == instance) {
            instance = new TickidsNotifier();
        }
        return instance;
    }

    public void ensureChannel() {
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("tickids", "tickids", NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(String id, String name, int importance) {
        Context context = AppContext.getContext();
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    public void showNotification(MessageBean messageBean) {
        // The exception is never thrown; it only records the caller's stack for the log.
        if (Logger3.isLoggable()) {
            Exception exception = new RuntimeException("here");
            exception.fillInStackTrace();
            Logger3.logWithStack("TickidsApplication", "调用showNotification的方法栈: ", exception);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent deepLinkIntent;

        // messageBean.path must be non-null, since its hashCode is taken below.
        if (TextUtils.equals("/tickids/chat/message", messageBean.path)) {
            String payload = messageBean.payload;
            // The payload must parse to a JSON object, or the cast fails. String.valueOf gives
            // each element's JSON text, so string values keep their double quotes, and the
            // replaceAll calls strip them: a type of C2C reads with quotes around it until
            // stripped. A missing key gives the text null.
            com.google.gson.JsonObject answerContext = (com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(payload);
            String nickName = String.valueOf(answerContext.get("nick_name"));
            String identifier = String.valueOf(answerContext.get("identifier"));
            String peer = String.valueOf(answerContext.get("peer"));
            String type = String.valueOf(answerContext.get("type")).replaceAll("\"", "");
            String peerTemp = peer.replaceAll("\"", "");
            String identifiertTemp = identifier.replaceAll("\"", "");
            String nickNameTemp = nickName.replaceAll("\"", "");
            Logger3.log("TickidsApplication", "Notification中type:" + type);
            Bundle bundle = new Bundle();
            bundle.putString("kids_id", messageBean.kidsId);
            bundle.putString("kids_identifier", identifiertTemp);
            bundle.putString("kid_name", nickNameTemp);
            deepLinkIntent = new Intent(AppContext.getContext(), ChatActivity.class);
            // Any other type leaves IS_GROUP unset.
            if (TextUtils.equals("C2C", type)) {
                deepLinkIntent.putExtra("IS_GROUP", false);
            } else if (TextUtils.equals("Group", type)) {
                deepLinkIntent.putExtra("IS_GROUP", true);
            }
            deepLinkIntent.putExtra("INTENT_DATA", peerTemp);
            Logger3.log("TickidsApplication", "Notification 的peer:" + peerTemp);
            deepLinkIntent.putExtra("params", bundle);
        } else if (TextUtils.equals("/tickids/sms/newMessage", messageBean.path)) {
            deepLinkIntent = new Intent(AppContext.getContext(), SmsGroupListActivity.class);
            // Here params is the kidsId string, not a Bundle as in the chat branch.
            deepLinkIntent.putExtra("params", messageBean.kidsId);
        } else if (TextUtils.equals("/tickids/growthPlan/dailyPaper", messageBean.path)) {
            deepLinkIntent = new Intent(AppContext.getContext(), DailyMainActivity.class);
            ArrayList<DeviceInfo> deviceInfo = DeviceListProvider.getInstance(AppContext.getContext()).getDeviceList();
            Logger3.log("TickidsApplication", "deviceInfo:" + deviceInfo);
            // Each matching device replaces the data extra, so with several matches the last one
            // wins. With no match, no data extra is set.
            for (DeviceInfo deviceInfoBean : deviceInfo) {
                if (deviceInfoBean != null && TextUtils.equals(deviceInfoBean.kidsId, messageBean.kidsId)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("params", deviceInfoBean);
                    deepLinkIntent.putExtra("data", bundle);
                }
            }
        } else {
            deepLinkIntent = new Intent(AppContext.getContext(), TickidsHomeActivitiy.class);
            // Only DeviceListProvider components contribute. Each device whose kidsId matches is
            // added to a single list, and the bundle is rebuilt and put again, so the final data
            // extra holds every match in list order.
            for (Component component : ComponentRegistry.getInstance().getComponents()) {
                if (component instanceof DeviceListProvider) {
                    Bundle deviceListBundle = component.getBundle();
                    ArrayList<DeviceInfo> deviceInfo = deviceListBundle.getParcelableArrayList("device_list");
                    Logger3.log("TickidsApplication", "Notification中的deviceInfo是：" + deviceInfo.toString());
                    ArrayList<DeviceInfo> deviceInfoArray = new ArrayList<>();
                    for (DeviceInfo deviceInfoBean : deviceInfo) {
                        if (TextUtils.equals(deviceInfoBean.kidsId, messageBean.kidsId)) {
                            deviceInfoArray.add(deviceInfoBean);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("device_list", deviceInfoArray);
                            deepLinkIntent.putExtra("data", bundle);
                        }
                    }
                }
            }
        }
        // PendingIntents are matched without comparing extras. The request code is the path's hash,
        // like the notification id, so FLAG_CANCEL_CURRENT only cancels the one for the notification
        // being replaced and builds a new one with fresh extras. FLAG_IMMUTABLE is required on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, messageBean.path.hashCode(), deepLinkIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The description is shown both as the content text and as the expanded big text.
        NotificationBuilders.BigTextStyle bigTextStyle = new NotificationBuilders.BigTextStyle();
        bigTextStyle.bigText(messageBean.description);
        final NotificationBuilders.Builder builder =
                new NotificationBuilders.ChannelNotificationBuilder(context, "kids_chat");

        // setChannelId names "tickids", the channel that ensureChannel creates, while the
        // constructor was given "kids_chat".
        builder.setContentTitle(context.getString(StringRes.NOTIFICATION_TITLE))
                .setContentText(messageBean.description)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(ResIcons.SMALL_ICON)
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setChannelId("tickids")
                .setDefaults(-1)
                .setContentIntent(pendingIntent);

        // Replaces the content intent set above, so the intent built in the fallback branch goes
        // unused for this path. A different request code keeps it from cancelling the path-keyed
        // PendingIntent.
        if ("/tickids/user/flowData/warning".equals(messageBean.path)) {
            // Only this intent carries FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(context, DataMonitorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // The id equals the PendingIntent request code. Messages with different paths show side by
        // side unless their hashes collide.
        manager.notify(messageBean.path.hashCode(), builder.build());
    }

}
