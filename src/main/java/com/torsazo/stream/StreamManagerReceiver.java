/*
 * Bridges phone notifications to a paired watch and acts on what the watch sends back.
 * Notifications go out as data items under "/notify/<package>/<key or id/tag>". One form is a
 * parceled NotificationData byte blob. The other is a data map that postNotification2 fills
 * through the four-argument postNotification. notificationFromBundle rebuilds a Notification from
 * that map, and its keys and defaults are kept in step with the writer. deleteNotification and the
 * removeNotificationToWatch overloads locate items by the same path scheme, so the
 * getNotificationKey overloads share one format. receiveMessage turns watch messages into local
 * broadcasts, preference changes or blacklist entries, and syncTimeToWear pushes the phone's clock
 * settings.
 */
package com.torsazo.stream;

import android.view.Gravity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.data.DataBuffer;
import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.NotificationActivity;
import com.torsazo.companion.NotificationDataSetting;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.timesync.DateTimeData;
import com.torsazo.wear.stream.RemoteInputConverter;
import com.torsazo.wear.util.AssetUtil;
import com.torsazo.wear.util.CharSequenceUtil;
import com.torsazo.wear.util.ImageUtils;
import com.torsazo.wear.util.LegacyNotificationUtil;
import com.torsazo.wear.util.TransformationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.core.AppContext;
import app.core.DataItemBuilder;
import app.core.GsonUtils;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.NotificationBuilders;
import androidx.core.app.NotificationCompat;
import app.core.WearApis;
import app.core.DataItem;
import app.core.DataItemBuffer;
import app.core.RecordingInfo;
import app.core.RecordingFile;
import app.core.NodeApi;
import androidx.core.app.RemoteInput;

/**
 * Registered as a MessageTargetReceiver. receiveMessage and addApplicationToBlack are its only
 * instance methods; everything else is a static helper that needs only a Context or a listener
 * service.
 */
public class StreamManagerReceiver implements MessageTargetReceiver {

    private static final String TAG = "StreamManagerReceiver";

    static final String[] DUMMY_STRING_ARRAY = { "Dummy" };

    /**
     * Fallback package returned by getDefaultSms when the platform reports no default SMS app or
     * the lookup throws.
     */
    public static final String NOTIFICATION_SMS_PACKAGE_NAME = "com.android.mms";

    /**
     * Called from receiveMessage when the watch asks to stop bridging an ordinary app's
     * notifications.
     */
    private void addApplicationToBlack(Context context, String name) {
        NotificationDataSetting.setBlacklistFromWatch(context, name);
    }

    /**
     * Deletes every data item whose path starts with "/notify" and does not match an active
     * notification, so the watch loses notifications that vanished from the phone. Expected paths
     * come from getNotiDataUri, which uses the same key scheme as postNotification2. A null array
     * counts as empty, so then every "/notify" item is deleted. The await call blocks until the
     * item list is returned.
     */
    public static void deleteNotification(Context context, StatusBarNotification[] activeNotifications) {
        int len = activeNotifications == null ? 0 : activeNotifications.length;
        ArrayList<String> notifications = new ArrayList<>(len);
        for(int i = 0; i < len; ++i) {
            notifications.add(getNotiDataUri(activeNotifications[i]));
        }
        TorsazoApiClient client = TorsazoClient.getInstance(context);
        DataBuffer dataItems = (DataItemBuffer) WearApis.DATA_API.getDataItems(client).await();
        if(dataItems != null) {
            for(int j = 0; j < dataItems.getCount(); ++j) {
                DataItem dataItem = (DataItem) dataItems.get(j);
                if(dataItem.getUri().getPath().startsWith("/notify")) {
                    // Matching is by exact path string. An item survives only if some active
                    // notification yields the very same "/notify/<package>/<encoded key>" text.
                    if(!notifications.contains(dataItem.getUri().getPath())) {
                        try {
                            // A failure on one item is only printed, so the loop still visits the
                            // remaining items.
                            WearApis.DATA_API.deleteDataItems(client, dataItem.getUri());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The buffer is released only when it was returned; its items must not be used after
            // this point.
            dataItems.release();
        }
    }

    /**
     * Rebuilds one action from a map written by getDataListForActions. A tap starts the bridger
     * service with the notification's identity bundle, the action index and whether it came from
     * the wearable list. The posting app's own PendingIntent is not part of the data.
     */
    private static NotificationCompat.Action getActionFromData(Context context, TorsazoApiClient client, int actionIndex, boolean isWearableAction,
            Bundle actionDataMap, NotificationInfo notificationInfo) {
        CharSequence title = CharSequenceUtil.htmlToCharSequence(actionDataMap.getString("title_html"));
        Intent actionIntent = new Intent("com.google.android.clockwork.stream.bridger.NotificationBridgerService.NOTIFICATION_ACTION");
        actionIntent.putExtra("com.google.android.wearable.stream.REMOTE_STREAM_ITEM_ID", notificationInfo.toBundle());
        actionIntent.putExtra("action_index", actionIndex);
        actionIntent.putExtra("is_wearable_action", isWearableAction);

        // Request codes keep actions distinct within one notification: phone actions get even
        // codes and wearable actions odd ones. For example, action 2 gives 4 and wearable action 2
        // gives 5, so FLAG_CANCEL_CURRENT for one does not cancel the other.
        PendingIntent pi = PendingIntent.getService(context, actionIndex * 2 + (isWearableAction ? 1 : 0), actionIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, title, pi);
        // The icon arrives as an Asset, is loaded through the client and fitted with size 320. It
        // is stored in the action extras, while the action itself is built with icon 0.
        Asset asset = (Asset) actionDataMap.getParcelable("icon");
        if (asset != null) {
            Bitmap bitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, asset));
            if (bitmap != null) {
                actionBuilder.getExtras().putParcelable("com.google.android.wearable.stream.ACTION_ICON_BITMAP", bitmap);
            }
        }
        // Absent when the writer kept no inputs, for example when every input offered neither
        // choices nor free-form entry.
        ArrayList<Bundle> inputData = actionDataMap.getParcelableArrayList("remote_inputs");
        if (inputData != null) {
            for (Bundle remoteInputData : inputData) {
                actionBuilder.addRemoteInput(remoteInputFromData(remoteInputData));
            }
        }
        
        NotificationCompat.Action.WearableExtender actionExtender = new NotificationCompat.Action.WearableExtender();
        actionExtender.setAvailableOffline(false);
        // The writer stores these labels only when non-empty, so a missing key hands null to
        // htmlToCharSequence here.
        actionExtender.setInProgressLabel(CharSequenceUtil.htmlToCharSequence(actionDataMap.getString("inProgressLabelHtml")));
        actionExtender.setConfirmLabel(CharSequenceUtil.htmlToCharSequence(actionDataMap.getString("confirmLabelHtml")));
        actionExtender.setCancelLabel(CharSequenceUtil.htmlToCharSequence(actionDataMap.getString("cancelLabelHtml")));
        actionBuilder.extend(actionExtender);

        return actionBuilder.build();
    }

    /**
     * Returns the platform's default SMS package, or "com.android.mms" when the platform gives
     * null or the call throws.
     */
    @TargetApi(19)
    public static String getDefaultSms(Context context) {
        String ret = NOTIFICATION_SMS_PACKAGE_NAME;
        try {
            String s = Telephony.Sms.getDefaultSmsPackage(context);
            if(s != null)
                ret = s;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns only the path, "/notify/<key>", of the request the builder would produce;
     * deleteNotification compares these strings with stored item paths.
     */
    private static String getNotiDataUri(StatusBarNotification sbn) {
        DataItemBuilder builder = DataItemBuilder.fromPath("/notify/" + getNotificationKey(sbn));
        builder.setUrgent();
        return builder.buildRequest().getUri().getPath();
    }

    /**
     * Builds the key part of "/notify/..." from NotificationData. With a key the result is
     * "<package>/<URL-encoded key>"; otherwise it is "<package>/<id>/<URL-encoded tag>". A null
     * tag is concatenated as the text "null", so id 7 with no tag gives "com.example.chat/7/null",
     * and a tag "a b" becomes "a+b". Any exception gives "", making the item path just "/notify/".
     */
    public static String getNotificationKey(NotificationData data) {
        try {
            if(data.getKey() != null)
                return data.getPackageName() + "/" + URLEncoder.encode(data.getKey(), "UTF-8");
            else {
                String tag = data.getTag() == null ? null : URLEncoder.encode(data.getTag(), "UTF-8");
                return data.getPackageName() + "/" + data.getId() + "/" + tag;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Fail to load UTF-8 charset", e);
            return "";
        }
    }

    /**
     * Serializes actions for getActionFromData: the title as HTML, usable remote inputs, an icon
     * Asset and any non-empty wearable labels. A map's position in the returned list becomes the
     * action index that the rebuilt action and the watch's reply carry.
     */
    private static ArrayList<RecordingInfo> getDataListForActions(Context context, String packageName, List<NotificationCompat.Action> actions) {
        ArrayList<RecordingInfo> dataList = new ArrayList<>(actions.size());
        for (NotificationCompat.Action action : actions) {
            RecordingInfo actionDataMap = new RecordingInfo();
            actionDataMap.putString("title_html", CharSequenceUtil.charSequenceToHtml(action.title, ""));
            RemoteInput[] remoteInputs = action.getRemoteInputs();
            if (remoteInputs != null) {
                ArrayList<RecordingInfo> remoteInputDataList = new ArrayList<>(remoteInputs.length);
                for (int i = 0; i < remoteInputs.length; i++) {
                    // Inputs that allow neither choices nor free text come back null and are left
                    // out.
                    RecordingInfo remoteInputData = remoteInputToData(packageName, remoteInputs[i]);
                    if (remoteInputData != null) {
                        remoteInputDataList.add(remoteInputData);
                    }
                }
                if (!remoteInputDataList.isEmpty()) {
                    actionDataMap.putDataMapArrayList("remote_inputs", remoteInputDataList);
                }
            }
            BitmapFactory.Options bitmapOpts = AssetUtil.getBitmapOptionsForWearable();
            // Action icons are decoded at twice the wearable target density; for example, options
            // targeting 320 dpi decode at 640.
            bitmapOpts.inTargetDensity = (int) (bitmapOpts.inTargetDensity * 2.0f);
            Asset iconAsset = AssetUtil.loadBitmapAssetFromResources(context, packageName, action.icon, bitmapOpts);
            if (iconAsset != null) {
                actionDataMap.putAsset("icon", iconAsset);
            }
            // The wearable labels live in the action extras, so there is nothing to read without
            // them.
            if (action.getExtras() != null) {
                NotificationCompat.Action.WearableExtender actionExtender = new NotificationCompat.Action.WearableExtender(action);
                if (!TextUtils.isEmpty(actionExtender.getInProgressLabel())) {
                    actionDataMap.putString("inProgressLabelHtml", CharSequenceUtil.charSequenceToHtml(actionExtender.getInProgressLabel()));
                }
                if (!TextUtils.isEmpty(actionExtender.getConfirmLabel())) {
                    actionDataMap.putString("confirmLabelHtml", CharSequenceUtil.charSequenceToHtml(actionExtender.getConfirmLabel()));
                }
                if (!TextUtils.isEmpty(actionExtender.getCancelLabel())) {
                    actionDataMap.putString("cancelLabelHtml", CharSequenceUtil.charSequenceToHtml(actionExtender.getCancelLabel()));
                }
            }
            dataList.add(actionDataMap);
        }
        return dataList;
    }

    /**
     * Returns the sender address of the newest inbox SMS, ordered by date descending, but only
     * when that message is unread. An empty inbox, a newest message already read, a missing column
     * or any query error gives null. The cursor is closed in every case.
     */
    private static String getSmsAddress(Context ctx) {
        String address = null;
        Cursor cursor = ctx.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null, "date desc");
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("read")) == 0) {
                        address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return address;
    }

    /**
     * The result depends only on the companion's message-vibration setting; packageName does not
     * change it.
     */
    public static boolean getVibration(Context ctx, String packageName) {
        return NotificationDataSetting.getIsMessageVibrate(ctx);
    }

    /**
     * Returns true unconditionally. Every branch it guards in this class therefore runs: sbn keys
     * are used for paths, "torsazo_key" is written and the ranking check is made.
     */
    public static boolean isLollipop() {
        return true;
    }

    /**
     * Inverse of the sending postNotification: every key read here is written there. Integer
     * defaults used here must equal the values the sender skips writing, e.g. gravity BOTTOM and
     * content icon gravity END.
     */
    private static Notification notificationFromBundle(Context context, TorsazoApiClient client, Bundle bundle, NotificationInfo info) {
        Asset asset;
        // The writer always stores title_html and text_html, using "" as its fallback, so both are
        // present for the main item and every page.
        CharSequence title = CharSequenceUtil.htmlToCharSequence(bundle.getString("title_html"));
        CharSequence text = CharSequenceUtil.htmlToCharSequence(bundle.getString("text_html"));
        String subStr = bundle.getString("sub_text_html");
        CharSequence subText = null;
        if (subStr != null) {
            subText = CharSequenceUtil.htmlToCharSequence(subStr);
        }
        // Posted on the "other" channel. The writer always stores when, priority, uses_chronometer
        // and defaults, so they are read without defaults.
        NotificationCompat.Builder builder = new NotificationBuilders.ChannelNotificationBuilder(context, "other").setContentTitle(title).setContentText(text)
                .setSubText(subText)
                .setWhen(bundle.getLong("when"))
                .setPriority(bundle.getInt("priority"))
                .setUsesChronometer(bundle.getBoolean("uses_chronometer"))
                .setDefaults(bundle.getInt("defaults"));
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        Bundle extras = builder.getExtras();
        // The last setStyle wins: big text is set first, then big picture, then inbox lines. A
        // notification with both big text and non-empty inbox lines therefore shows as an inbox.
        CharSequence contentTitle = CharSequenceUtil.htmlToCharSequence(bundle.getString("big_text_html"));
        if (contentTitle != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentTitle));
        }
        // Local-only keeps the rebuilt notification from being bridged again to other devices.
        builder.setLocalOnly(true);
        if (bundle.getBoolean("has_sound")) {
            // ORs in the sound bit (value 1) on top of the stored defaults; for example, defaults
            // 2 becomes 3. Only the fact that a sound existed is transferred, not the sound
            // itself.
            builder.setDefaults(bundle.getInt("defaults") | 1);
        }
        builder.setVibrate(bundle.getLongArray("vibrate"));
        if (bundle.getBoolean("only_alert_once")) {
            builder.setOnlyAlertOnce(true);
        }
        // The small icon is this app's own application icon, because a resource id from the
        // posting package does not resolve in this app's resources.
        builder.setSmallIcon(context.getApplicationInfo().icon);
        Bitmap appIconBitmap = null;
        Integer appIconDominantColor = null;
        // Icon precedence is the posting app's icon Asset first, then the notification's
        // small-icon Asset. The dominant colour is only taken when the app icon Asset exists.
        Asset appIconAsset = (Asset) bundle.getParcelable("torsazo_app_icon");
        if (appIconAsset != null) {
            appIconBitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, appIconAsset));
            if (bundle.containsKey("appIconDominantColor")) {
                appIconDominantColor = Integer.valueOf(bundle.getInt("appIconDominantColor"));
            }
        }
        // Also reached when the app icon Asset exists but its bitmap fails to load.
        if (appIconBitmap == null) {
            Asset iconAsset = (Asset) bundle.getParcelable("icon");
            if (iconAsset != null) {
                appIconBitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, iconAsset));
            }
        }
        if (appIconBitmap != null) {
            extras.putParcelable("com.google.android.wearable.stream.ICON_BITMAP", appIconBitmap);
            if (appIconDominantColor != null) {
                extras.putInt("com.google.android.wearable.stream.extra.ICON_DOMINANT_COLOR", appIconDominantColor.intValue());
            }
        }
        Bitmap largeIconBitmap = null;
        asset = (Asset) bundle.getParcelable("large_icon");
        if (asset != null) {
            largeIconBitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, asset));
        }
        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap);
        }
        Bitmap bigPictureBitmap = null;
        asset = (Asset) bundle.getParcelable("big_picture");
        if (asset != null) {
            bigPictureBitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, asset));
        }
        if (bigPictureBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bigPictureBitmap);
            builder.setStyle(bigPictureStyle);
        }

        Bitmap bgBitmap = null;
        asset = (Asset) bundle.getParcelable("background");
        if (asset != null) {
            bgBitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, asset));
        }
        if (bgBitmap != null) {
            wearableExtender.setBackground(bgBitmap);
        }
        asset = (Asset) bundle.getParcelable("content_icon");
        if (asset != null) {
            Bitmap contentIconBitmap = TransformationUtils.fitToSize(320, AssetUtil.loadBitmapFromAsset(client, asset));
            if (contentIconBitmap != null) {
                extras.putParcelable("com.google.android.wearable.stream.CONTENT_ICON_BITMAP", contentIconBitmap);
            }
        }
        wearableExtender.setContentIconGravity(bundle.getInt("content_icon_gravity", Gravity.END));
        // -1 means no content action, which is the value the writer leaves out.
        wearableExtender.setContentAction(bundle.getInt("content_action_index", -1));
        wearableExtender.setGravity(bundle.getInt("gravity", Gravity.BOTTOM));
        wearableExtender.setCustomSizePreset(bundle.getInt("size_preset", NotificationCompat.WearableExtender.SIZE_DEFAULT));
        wearableExtender.setCustomContentHeight(bundle.getInt("custom_content_height"));
        wearableExtender.setStartScrollBottom(bundle.getBoolean("start_scroll_bottom"));
        wearableExtender.setHintAvoidBackgroundClipping(bundle.getBoolean("avoid_background_clipping"));
        wearableExtender.setHintScreenTimeout(bundle.getInt("screen_timeout", 0));
        String[] inboxLines = bundle.getStringArray("inbox_lines");
        if (inboxLines != null && inboxLines.length > 0) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (String line : inboxLines) {
                inboxStyle.addLine(CharSequenceUtil.htmlToCharSequence(line));
            }
            builder.setStyle(inboxStyle);
        }
        ArrayList<Bundle> actionData = bundle.getParcelableArrayList("actions");
        if (actionData != null) {
            // Phone actions and wearable actions come from separate lists that reuse the same
            // indices; the is_wearable_action flag and the request-code parity keep their intents
            // apart.
            for (int i = 0; i < actionData.size(); i++) {
                builder.addAction(getActionFromData(context, client, i, false, (Bundle) actionData.get(i), info));
            }
        }
        actionData = bundle.getParcelableArrayList("wearable_actions");
        if (actionData != null) {
            for (int i = 0; i < actionData.size(); i++) {
                wearableExtender.addAction(getActionFromData(context, client, i, true, (Bundle) actionData.get(i), info));
            }
        }
        // The original content intent is not carried over. A tap starts the bridger service with
        // the identity bundle, using request code 0 and an action string that differs from the
        // action intents.
        if (bundle.getBoolean("has_content_intent", false)) {
            Intent contentIntent = new Intent("com.google.android.clockwork.stream.bridger.NotificationBridgerService.NOTIFICATION_CONTENT_INTENT");
            contentIntent.putExtra("com.google.android.wearable.stream.REMOTE_STREAM_ITEM_ID", info.toBundle());
            builder.setContentIntent(PendingIntent.getService(context, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            wearableExtender.setContentIntentAvailableOffline(false);
        }
        // Pages are rebuilt recursively with the same NotificationInfo, so taps and actions on a
        // page report the parent notification's identity.
        ArrayList<Bundle> pageData = bundle.getParcelableArrayList("pages");
        if (pageData != null) {
            for (int i = 0; i < pageData.size(); i++) {
                wearableExtender.addPage(notificationFromBundle(context, client, (Bundle) pageData.get(i), info));
            }
        }
        String group = bundle.getString("group_key");
        if (group != null) {
            // Group names get the package as a prefix, e.g. "com.example.chat:g1", so equal group
            // keys from different apps do not merge.
            builder.setGroup(info.packageName + ":" + group);
            if (bundle.getBoolean("is_group_summary")) {
                builder.setGroupSummary(true);
            }
        }
        builder.setSortKey(bundle.getString("sort_key"));
        extras.putString("com.google.android.wearable.stream.REMOTE_PACKAGE_NAME", info.packageName);
        extras.putBundle("com.google.android.wearable.stream.REMOTE_STREAM_ITEM_ID", info.toBundle());
        // The lines are also copied into "android.textLines". This runs even for an empty array,
        // where no inbox style was applied above.
        if (inboxLines != null) {
            CharSequence[] textLines = new CharSequence[inboxLines.length];
            for (int i = 0; i < inboxLines.length; i++) {
                textLines[i] = CharSequenceUtil.htmlToCharSequence(inboxLines[i]);
            }
            extras.putCharSequenceArray("android.textLines", textLines);
        }
        if (bundle.getBoolean("hint_hide_icon")) {
            wearableExtender.setHintHideIcon(true);
        }
        if (bundle.getBoolean("hint_show_background_only")) {
            wearableExtender.setHintShowBackgroundOnly(true);
        }
        // A missing key counts as true. The writer stores false only when the phone's ranking says
        // the notification does not match the interruption filter.
        if (bundle.getBoolean("matches_interruption_filter", true)) {
            extras.putBoolean("com.google.android.wearable.stream.REMOTE_MATCHES_INTERRUPTION_FILTER", true);
        }
        // The extender is applied last so that the actions, pages, background and hints collected
        // above are all included.
        return builder.extend(wearableExtender).build();
    }

    /**
     * Identity comes from the "torsazo_*" keys. key is copied only when present, so toBundle leaves
     * it out again.
     */
    public static Notification notificationFromDataItem(Context context, TorsazoApiClient client, RecordingFile dataFile) {
        RecordingInfo dataMapItem = dataFile.getDataMap();
        // notificationFromBundle works on Bundles, so the data map is converted once here and the
        // same Bundle is passed down.
        Bundle bundle = dataMapItem.toBundle();
        NotificationInfo info = new NotificationInfo();
        info.id = bundle.getInt("torsazo_id");
        info.packageName = bundle.getString("torsazo_pkg");
        info.tag = bundle.getString("torsazo_tag");
        if (bundle.containsKey("torsazo_key")) {
            info.key = bundle.getString("torsazo_key");
        }
        return notificationFromBundle(context, client, bundle, info);
    }

    /**
     * Stores the app icon under "torsazo_app_icon". The package-context path decodes it with
     * wearable bitmap options. The PackageManager icon is used only when that package context
     * cannot be created. A zero icon resource leaves no icon, and nothing is stored.
     */
    private static void populateAppIconInDataMap(RecordingInfo dataMap, Context context, String packageName) {
        Drawable icon = null;
        int resId = 0;
        Context ctxRemote = null;
        try {
            // A package context lets the icon be decoded from the posting app's own resources with
            // the wearable bitmap options.
            ctxRemote = context.createPackageContext(packageName, 0);
            resId = ctxRemote.getApplicationInfo().icon;
            if (resId != 0) {
                Bitmap bmp = BitmapFactory.decodeResource(ctxRemote.getResources(), resId, AssetUtil.getBitmapOptionsForWearable());
                icon = new BitmapDrawable(ctxRemote.getResources(), bmp);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            try {
                PackageManager pm = context.getPackageManager();
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        // With no icon, no "torsazo_app_icon" key is written, and the reader falls back to the
        // "icon" Asset.
        if (icon == null) return;
        Bitmap originalIconBitmap = ImageUtils.createBitmapFromDrawable(icon);
        if(originalIconBitmap == null) return;
        Asset iconAsset = AssetUtil.createAssetFromBitmap(originalIconBitmap);
        dataMap.putAsset("torsazo_app_icon", iconAsset);
    }

    /**
     * Posts NotificationData as raw bytes at "/notify/<key>": the object is written to a Parcel,
     * and the marshalled bytes become the item's data. This is not the data-map layout that
     * notificationFromDataItem reads. The request is marked urgent and its result is not awaited.
     */
    private static void postNotification(Context context, NotificationData PstNotificationData) {
        TorsazoApiClient client = TorsazoClient.getInstance(context);
        PutDataRequest dataRequest = PutDataRequest.create("/notify/" + getNotificationKey(PstNotificationData));
        Parcel dataParcel = Parcel.obtain();
        PstNotificationData.writeToParcel(dataParcel, 0);
        // The Parcel is rewound before marshalling and recycled straight after; marshall has
        // already produced a separate byte array.
        dataParcel.setDataPosition(0);
        byte[] data = dataParcel.marshall();
        dataParcel.recycle();
        dataRequest.setData(data);
        dataRequest.setUrgent();
        Logger2.debug(TAG, "put data request: " + dataRequest.getUri());
        WearApis.DATA_API.putDataItem(client, dataRequest);
    }

    /**
     * Builds and posts the data-map form of a status-bar notification. The map gets the identity
     * keys "torsazo_pkg", "torsazo_tag", "torsazo_id" and "torsazo_key", SMS details for the
     * default SMS app, the app label, the content fields from the four-argument postNotification
     * and one map per wearable page. Nothing is sent until the final putDataItem, so every key
     * must be on the builder's map before buildRequest.
     */
    @SuppressLint("NewApi")
    private static void postNotification2(NotificationListenerService service, StatusBarNotification sbn) {
        DataItemBuilder builder = DataItemBuilder.fromPath("/notify/" + getNotificationKey(sbn));
        builder.setUrgent();
        Notification notification = sbn.getNotification();
        // When message vibration is on and the notification has no pattern, the live Notification
        // gets the pattern {1}. That makes the writer below store a "vibrate" key.
        if(getVibration(service, sbn.getPackageName()) && (notification.vibrate == null))
            notification.vibrate = new long[]{1};
        TorsazoApiClient client = TorsazoClient.getInstance(service);
        RecordingInfo dataMap = builder.getDataMap();
        NotificationCompat.getExtras(notification);
        dataMap.putString("torsazo_pkg", sbn.getPackageName());
        dataMap.putString("torsazo_tag", sbn.getTag());
        dataMap.putInt("torsazo_id", sbn.getId());
        // The SMS flag and address are added only for the default SMS app. The address is null
        // when the newest inbox message has already been read.
        if(sbn.getPackageName().equals(getDefaultSms(service))) {
            dataMap.putBoolean("torsazo_is_sms", true);
            String address = getSmsAddress(service);
            dataMap.putString("torsazo_sms_address", address);
        }

        PackageManager pm = service.getPackageManager();
        ApplicationInfo info = null;
        // A package that cannot be found only loses its "torsazo_app_name" key; posting continues.
        try {
            info = pm.getApplicationInfo(sbn.getPackageName(), PackageManager.GET_META_DATA);
            dataMap.putString("torsazo_app_name", pm.getApplicationLabel(info).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(isLollipop()) {
            dataMap.putString("torsazo_key", sbn.getKey());
        }
        // This overload fills dataMap in place and sends nothing, despite sharing its name with
        // the byte-posting overload.
        postNotification(service, dataMap, notification, sbn);

        // Each page is serialized by the same writer as the main item, including its own app icon
        // Asset, but gets no "torsazo_*" keys. The reader gives pages the parent's identity.
        List<Notification> pages = new NotificationCompat.WearableExtender(notification).getPages();
        if(!pages.isEmpty()) {
            ArrayList<RecordingInfo> pageDataList = new ArrayList<>();
            for (Notification page : pages) {
                RecordingInfo pageDataMap = new RecordingInfo();
                postNotification(service, pageDataMap, page, sbn);
                pageDataList.add(pageDataMap);
            }
            dataMap.putDataMapArrayList("pages", pageDataList);
        }
        // Single send for the item together with its pages; the urgent flag was set on the builder
        // at the start.
        WearApis.DATA_API.putDataItem(client, builder.buildRequest());
    }

    /**
     * Byte-form path: vibration is set from the global setting before the NotificationData is
     * posted.
     */
    public static void postNotificationToWatch(Context context, NotificationData data) {
        data.setVibration(getVibration(context, data.getPackageName()));
        postNotification(context, data);
    }

    public static void postNotificationToWatch2(NotificationListenerService service, StatusBarNotification sbn) {
        postNotification2(service, sbn);
    }

    /**
     * Wraps the status-bar notification in NotificationData and posts the byte form, applying the
     * same vibration setting as postNotificationToWatch.
     */
    public static void postNotificationToWatch3(Context context, StatusBarNotification sbn) {
        NotificationData data = new NotificationData(context, sbn);
        data.setVibration(getVibration(context, sbn.getPackageName()));
        Logger2.debug(TAG, "/notification post packagename="+sbn.getPackageName());
        postNotification(context, data);
    }

    /**
     * Inverse of remoteInputToData. It reads return_key, label_html, allowFreeFormInput and
     * choices_html; the plain "label" and "choices" keys that the writer also stores are not read
     * here.
     */
    private static RemoteInput remoteInputFromData(Bundle remoteInputDataMap) {
        String returnKey = remoteInputDataMap.getString("return_key");
        CharSequence title = CharSequenceUtil.htmlToCharSequence(remoteInputDataMap.getString("label_html"));
        boolean allowFreeFormInput = remoteInputDataMap.getBoolean("allowFreeFormInput");

        RemoteInput.Builder builder = new RemoteInput.Builder(returnKey).setLabel(title).setAllowFreeFormInput(allowFreeFormInput);

        String[] choices = remoteInputDataMap.getStringArray("choices_html");
        if (choices != null) {
            CharSequence[] charChoices = new CharSequence[choices.length];
            for (int i = 0; i < choices.length; ++i) {
                charChoices[i] = CharSequenceUtil.htmlToCharSequence(choices[i]);
            }
            builder.setChoices(charChoices);
        }

        return builder.build();
    }

    /**
     * Returns null for an input with no choices that also forbids free text. A null choices array
     * with free text allowed gives a map without choice keys.
     */
    private static RecordingInfo remoteInputToData(String packageName, RemoteInput remoteInput) {
        CharSequence[] charChoices = remoteInput.getChoices();
        if ((charChoices == null || charChoices.length == 0) && !remoteInput.getAllowFreeFormInput()) {
            return null;
        }
        RecordingInfo dataMap = new RecordingInfo();
        dataMap.putString("return_key", remoteInput.getResultKey());
        dataMap.putString("label", "Dummy");
        dataMap.putString("label_html", CharSequenceUtil.charSequenceToHtml(remoteInput.getLabel()));
        if (charChoices != null) {
            String[] stringChoices = new String[charChoices.length];
            for (int i = 0; i < stringChoices.length; ++i) {
                stringChoices[i] = CharSequenceUtil.charSequenceToHtml(charChoices[i]);
            }
            dataMap.putStringArray("choices_html", stringChoices);
            dataMap.putStringArray("choices", stringChoices);
        }
        dataMap.putBoolean("allowFreeFormInput", remoteInput.getAllowFreeFormInput());
        return dataMap;
    }

    /**
     * Returns the path whose deletion was requested, e.g. "/notify/com.example.chat/7/null"; it
     * does not wait for the deletion's result.
     */
    public static String removeNotificationToWatch(Context context, StatusBarNotification sbn) {
        NotificationData data = new NotificationData(context, sbn);
        return removeNotificationToWatch(context, data);
    }

    /**
     * Sends the phone's current time in milliseconds, its default time-zone id and its 24-hour
     * preference as JSON to "/datetime/time_changed".
     */
    public static void syncTimeToWear(Context context) {
        TorsazoApiClient client = TorsazoClient.getInstance(context);

        DateTimeData dateTimeData = new DateTimeData();
        dateTimeData.companionTime = System.currentTimeMillis();
        dateTimeData.timeZone = TimeZone.getDefault().getID();
        dateTimeData.is24Hour = DateFormat.is24HourFormat(context);

        String data = JSON.toJSONString(dateTimeData);

        Logger2.info(TAG, "syncTimeToWear %s", data);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        WearApis.MESSAGE_API.sendMessage(client, "xxx", "/datetime/time_changed", data.getBytes());
    }

    /**
     * Dispatches watch messages by path. Action and open requests become local broadcasts whose
     * extras ("packageName", "id", "tag", "key") are the names getNotificationKey(Bundle) reads.
     * Blacklist requests change preferences. The reply-SMS path is accepted and does nothing, and
     * other paths are ignored.
     */
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext message) {
        final Application ctx = AppContext.getApplication();
        String path = message.getMessageEvent().getPath();
        // Handle messages from watch
        if (path.equals("/notify/notification_send_action")) {
            // The payload is a serialized data map with the same "torsazo_*" identity keys as the
            // posted item.
            RecordingInfo dataMap = RecordingInfo.fromByteArray(message.getMessageEvent().getData());

            String packageName = dataMap.getString("torsazo_pkg");
            String tag = dataMap.getString("torsazo_tag");
            String key = dataMap.getString("torsazo_key");
            int id = dataMap.getInt("torsazo_id");
            int actionIndex = dataMap.getInt("action_index");
            boolean isWearableAction = dataMap.getBoolean("is_wearable_action");

            // Only a null package stops the request; the other fields are forwarded as read.
            if (packageName == null) {
                return;
            }

            try {
                // For the two pseudo-packages "com.torsazo.op.qq" and "com.torsazo.op.sms",
                // receivers see this app's own package name instead of the name the watch sent.
                if ("com.torsazo.op.qq".equals(packageName) || "com.torsazo.op.sms".equals(packageName)) {
                    packageName = message.getContext().getPackageName();
                }
                Intent intent = new Intent("send.notification.action.from.wear");
                intent.putExtra("packageName", packageName);
                intent.putExtra("id", id);
                intent.putExtra("tag", tag);
                intent.putExtra("key", key);
                intent.putExtra("action_index", actionIndex);
                intent.putExtra("is_wearable", isWearableAction);
                // Remote input results are converted back into a Bundle; a null conversion leaves
                // the extra out of the broadcast.
                if (dataMap.containsKey("remote_input_results")) {
                    Bundle remoteInputResults = RemoteInputConverter.getRemoteInputResultsFromDataMap(dataMap.getDataMap("remote_input_results"));
                    if (remoteInputResults != null) {
                        intent.putExtra("remote_input_results", remoteInputResults);
                    }
                }
                LocalBroadcastHelper.getInstance(ctx).sendBroadcast(intent);
            } catch (Exception e) {
                Logger2.warn(TAG, "Fail to parse the content from message api: /notify/notification_open_on_phone");
            }
        } else if (path.equals("/notify/notification_open_on_phone")) {
            byte[] payload = message.getMessageEvent().getData();
            // The payload is NotificationInfo JSON, decoded with the platform default charset. A
            // null result returns quietly, and any exception is logged and the request dropped.
            String json = new String(payload);
            try {
                NotificationInfo info = GsonUtils.fromJson(json, NotificationInfo.class);
                if(info == null) return;
                String packageName = info.packageName;
                if ("com.torsazo.op.qq".equals(packageName) || "com.torsazo.op.sms".equals(packageName)) {
                    packageName = message.getContext().getPackageName();
                }
                Intent intent = new Intent("open.notification.from.wear");
                intent.putExtra("packageName", packageName);
                intent.putExtra("id", info.id);
                intent.putExtra("tag", info.tag);
                intent.putExtra("key", info.key);
                LocalBroadcastHelper.getInstance(ctx).sendBroadcast(intent);
            } catch (Exception e) {
                Logger2.warn(TAG, "Fail to parse the content from message api: /notify/notification_open_on_phone");
            }
        } else if (path.equals("/notify/notification_reply_sms")) {

        } else if (path.equals("/notify/notification_add_black_list")) {
            // Despite the variable name, the payload is NotificationInfo JSON. A null packageName
            // throws at the equals call below, and the catch only logs it.
            byte[] packageNameBytes = message.getMessageEvent().getData();
            String packageName = new String(packageNameBytes);
            try {
                NotificationInfo info = GsonUtils.fromJson(packageName, NotificationInfo.class);
                if(info == null) return;
                // For example, a request naming "com.android.mms" blacklists whatever
                // getDefaultSms returns, which stays "com.android.mms" when no default is
                // reported.
                if(info.packageName.equals("com.android.mms")) {
                    info.packageName = getDefaultSms(message.getContext());
                }
                Context context = message.getContext();
                // The two pseudo-packages switch off their preference flag instead of being added
                // to the blacklist.
                if ("com.torsazo.op.qq".equals(info.packageName)) {
                    NotificationActivity.getPref(context).edit().putBoolean("message_qq", false).apply();
                } else if ("com.torsazo.op.sms".equals(info.packageName)) {
                    NotificationActivity.getPref(context).edit().putBoolean("message_sms", false).apply();
                } else {
                    addApplicationToBlack(context, info.packageName);
                }
            } catch (Exception e) {
                Logger2.warn(TAG, "Fail to parse the content from message api: /notify/notification_add_black_list");
            }
        }
    }

    /**
     * Identity of one bridged notification. It is used as the REMOTE_STREAM_ITEM_ID bundle on
     * rebuilt notifications and as the JSON body of the open and blacklist messages. The private
     * constructor limits creation to this class and to reflective decoders such as Gson.
     */
    public static class NotificationInfo {
        public String packageName;
        public int id;
        public String tag;
        public String key;

        private NotificationInfo() {
        }

        /**
         * Writes the same "torsazo_*" keys that notificationFromDataItem reads; a null key is left
         * out rather than stored as null.
         */
        public Bundle toBundle() {
            Bundle ret = new Bundle();
            ret.putString("torsazo_pkg", packageName);
            ret.putString("torsazo_tag", tag);
            ret.putInt("torsazo_id", id);
            if (key != null) {
                ret.putString("torsazo_key", key);
            }
            return ret;
        }
    }

    public static void removeNotificationToWatch(Context context, Bundle bundle) {
        if (bundle == null) return;
        final TorsazoApiClient client = TorsazoClient.getInstance(context);
        // Prepare the data uri of the notification
        final String notificationKey = getNotificationKey(bundle);
        final String path = "/notify/" + notificationKey;
        // The callback runs later, so this method returns before any deletion is requested.
        WearApis.NODE_API.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.NodeResult>() {
            @Override
            public void onResult(NodeApi.NodeResult getLocalNodeResult) {
                if (getLocalNodeResult.getStatus().isSuccess()) {
                    Uri uri = new Uri.Builder()
                            .scheme("wear")
                            .authority(getLocalNodeResult.getNode().getId())
                            .path(path)
                            .build();
                    Logger2.debug(TAG, "delete data request: " + uri);

                    WearApis.DATA_API.deleteDataItems(client, uri);
                }
            }
        });
    }

    /**
     * Reads the extra names used by the local broadcasts in receiveMessage ("key", "tag",
     * "packageName", "id"), not the "torsazo_*" keys. A missing package gives "null/..." and a
     * missing id gives 0.
     */
    public static String getNotificationKey(Bundle bundle) {
        try {
            String key = null;
            String tag = null;
            String packageName = null;
            int id = 0;

            if (bundle.containsKey("key")) {
                key = bundle.getString("key");
            }
            if (bundle.containsKey("tag")) {
                tag = bundle.getString("tag");
            }
            if (bundle.containsKey("packageName")) {
                packageName = bundle.getString("packageName");
            }
            if (bundle.containsKey("id")) {
                id = bundle.getInt("id");
            }

            // Same format as the other overloads. For example, package "com.example.chat", no key,
            // id 7 and tag "a b" give "com.example.chat/7/a+b".
            if (key != null) {
                return packageName + "/" + URLEncoder.encode(key, "UTF-8");
            } else {
                String t = null;
                if (tag != null) {
                    t = URLEncoder.encode(tag, "UTF-8");
                }
                return packageName + "/" + id + "/" + t;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Takes NotificationData and requests the deletion directly. The URI has a scheme and a path
     * but no authority, whereas the Bundle overload names the local node.
     */
    public static String removeNotificationToWatch(Context context, NotificationData data) {
        Logger2.debug(TAG, "/notification remove packagename="+data.getPackageName());
        TorsazoApiClient client = TorsazoClient.getInstance(context);
        // Prepare the data uri of the notification
        final String notificationKey = getNotificationKey(data);
        final String path = "/notify/" + notificationKey;
        Uri uri = new Uri.Builder()
                .scheme("wear")
                .path(path)
                .build();
        Logger2.debug(TAG, "delete data request: " + uri);

        WearApis.DATA_API.deleteDataItems(client, uri);

        return path;
    }

    /**
     * Key for a status-bar notification in the same format as the NotificationData overload.
     * Because isLollipop returns true, the sbn key is used whenever it is non-null. Any exception
     * gives "", which makes the path "/notify/".
     */
    @SuppressLint("NewApi")
    public static String getNotificationKey(StatusBarNotification notification) {
        try {
            if(isLollipop() && (notification.getKey() != null))
                return notification.getPackageName() + "/" + URLEncoder.encode(notification.getKey(), "UTF-8");
            else {
                String tag = notification.getTag() == null ? null : URLEncoder.encode(notification.getTag(), "UTF-8");
                return notification.getPackageName() + "/" + notification.getId() + "/" + tag;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Fail to load UTF-8 charset", e);
            return "";
        }
    }
    /**
     * Fills dataMap with one notification's content; it runs for the main notification and for
     * each wearable page. Title, text, when, priority, defaults and has_sound are always written.
     * Most wearable fields are written only when they differ from the defaults
     * notificationFromBundle assumes.
     */
    @SuppressLint("NewApi")
    private static void postNotification(NotificationListenerService service, RecordingInfo dataMap, Notification notification, StatusBarNotification sbn) {
        Asset asset;
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(notification);
        Bundle extras = NotificationCompat.getExtras(notification);

        CharSequence title = extras.getCharSequence("android.title");
        CharSequence text = extras.getCharSequence("android.text");
        CharSequence bigText = NotificationUtils.getNotificationBigText(notification);
        // Fallback for custom-view notifications. Only when title, text and big text are all empty
        // are the texts pulled from the content RemoteViews. If that also yields nothing, the
        // ticker becomes the title when its length suits a title, otherwise the text.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(bigText) && notification.contentView != null) {
            Pair<CharSequence, CharSequence> resultRemoteValues = RemoteViewExtractor.extractRemoteViewText(service, notification.contentView);
            title = (CharSequence) resultRemoteValues.first;
            text = (CharSequence) resultRemoteValues.second;
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && !TextUtils.isEmpty(notification.tickerText)) {
                if (RemoteViewExtractor.isTitleAppropriateLength(notification.tickerText)) {
                    title = notification.tickerText;
                } else {
                    text = notification.tickerText;
                }
            }
        }
        dataMap.putString("title_html", CharSequenceUtil.charSequenceToHtml(title, ""));
        dataMap.putString("text_html", CharSequenceUtil.charSequenceToHtml(text, ""));
        // Stored whenever it is non-null, even if empty; the reader applies a BigTextStyle when
        // the converted text is non-null.
        if (bigText != null) {
            dataMap.putString("big_text_html", CharSequenceUtil.charSequenceToHtml(bigText, ""));
        }
        CharSequence subText = extras.getCharSequence("android.subText");
        if (subText != null) {
            dataMap.putString("sub_text_html", CharSequenceUtil.charSequenceToHtml(subText, ""));
        }
        dataMap.putLong("when", notification.when);
        dataMap.putInt("priority", notification.priority);
        dataMap.putBoolean("uses_chronometer", extras.getBoolean("android.showChronometer"));
        dataMap.putInt("defaults", notification.defaults);
        // Only whether a sound exists is sent; the reader turns this into the default-sound bit.
        dataMap.putBoolean("has_sound", notification.sound != null);
        if (notification.vibrate != null) {
            dataMap.putLongArray("vibrate", notification.vibrate);
        }
        // 8 is Notification.FLAG_ONLY_ALERT_ONCE.
        if ((notification.flags & 8) != 0) {
            dataMap.putBoolean("only_alert_once", true);
        }
        // The small icon is a resource id in the posting package, so it is loaded from that
        // package's resources.
        if (notification.icon != 0) {
            asset = AssetUtil.loadBitmapAssetFromResourcesForWearable(service, sbn.getPackageName(), notification.icon);
            if (asset != null) {
                dataMap.putAsset("icon", asset);
            }
        }

        // This also runs for pages, so each page map carries its own app icon Asset.
        populateAppIconInDataMap(dataMap, service, sbn.getPackageName());

        Parcelable largeIconParcelable = extras.getParcelable("android.largeIcon");
        // Only Bitmap large icons are sent; other Parcelable values under this extra, such as an
        // Icon, are skipped.
        if (largeIconParcelable instanceof Bitmap) {
            asset = AssetUtil.createAssetFromBitmap(TransformationUtils.fitToSize(320, (Bitmap) largeIconParcelable));
            dataMap.putAsset("large_icon", asset);
        }
        Parcelable bigPictureParcelable = extras.getParcelable("android.picture");
        if (bigPictureParcelable instanceof Bitmap) {
            // The big picture is reduced with scaleDownBitmap to 320 by 320, whereas the other
            // images go through fitToSize.
            asset = AssetUtil.createAssetFromBitmap(TransformationUtils.scaleDownBitmap((Bitmap) bigPictureParcelable, 320, 320));
            dataMap.putAsset("big_picture", asset);
        }
        Bitmap bgBitmap = wearableExtender.getBackground();
        if (bgBitmap != null) {
            asset = AssetUtil.createAssetFromBitmap(TransformationUtils.fitToSize(320, bgBitmap));
            dataMap.putAsset("background", asset);
        }
        if (wearableExtender.getContentIcon() != 0) {
            asset = AssetUtil.loadBitmapAssetFromResourcesForWearable(service, sbn.getPackageName(), wearableExtender.getContentIcon());
            if (asset != null) {
                dataMap.putAsset("content_icon", asset);
            }
        }
        // Written only when it differs from the reading side's default of END.
        if (wearableExtender.getContentIconGravity() != Gravity.END) {
            dataMap.putInt("content_icon_gravity", wearableExtender.getContentIconGravity());
        }
        if (wearableExtender.getContentAction() != -1) {
            dataMap.putInt("content_action_index", wearableExtender.getContentAction());
        }
        if (wearableExtender.getGravity() != Gravity.BOTTOM) {
            dataMap.putInt("gravity", wearableExtender.getGravity());
        }
        if (wearableExtender.getCustomSizePreset() != NotificationCompat.WearableExtender.SIZE_DEFAULT) {
            dataMap.putInt("size_preset", wearableExtender.getCustomSizePreset());
        }
        if (wearableExtender.getCustomContentHeight() != 0) {
            dataMap.putInt("custom_content_height", wearableExtender.getCustomContentHeight());
        }
        if (wearableExtender.getStartScrollBottom()) {
            dataMap.putBoolean("start_scroll_bottom", true);
        }
        if (wearableExtender.getHintAvoidBackgroundClipping()) {
            dataMap.putBoolean("avoid_background_clipping", true);
        }
        if (wearableExtender.getHintScreenTimeout() != 0) {
            dataMap.putInt("screen_timeout", wearableExtender.getHintScreenTimeout());
        }
        // Each inbox line goes through the same HTML conversion as the title, keeping the line
        // order.
        CharSequence[] inboxStyleLines = extras.getCharSequenceArray("android.textLines");
        if (inboxStyleLines != null) {
            String[] inboxLines = new String[inboxStyleLines.length];
            for (int i = 0; i < inboxStyleLines.length; i++) {
                inboxLines[i] = CharSequenceUtil.charSequenceToHtml(inboxStyleLines[i], "");
            }
            dataMap.putStringArray("inbox_lines", inboxLines);
        }

        // Wearable-only actions and regular actions go into separate lists; on the reading side,
        // each action's index is its position within its own list.
        if (!wearableExtender.getActions().isEmpty()) {
            dataMap.putDataMapArrayList("wearable_actions", getDataListForActions(service, sbn.getPackageName(), wearableExtender.getActions()));
        }
        int count = NotificationCompat.getActionCount(notification);
        if (count > 0) {
            List<NotificationCompat.Action> actions = new ArrayList<NotificationCompat.Action>();
            for (int i = 0; i < count; i++) {
                actions.add(NotificationCompat.getAction(notification, i));
            }
            dataMap.putDataMapArrayList("actions", getDataListForActions(service, sbn.getPackageName(), actions));
        }
        // Only the presence of a content intent is sent; the reader substitutes an intent of its
        // own.
        if (notification.contentIntent != null) {
            dataMap.putBoolean("has_content_intent", true);
        }
        // is_group_summary is written only together with a group key, which matches the reader,
        // where it is checked only when a group exists.
        String group = LegacyNotificationUtil.getGroup(notification);
        if (group != null) {
            dataMap.putString("group_key", group);
            dataMap.putBoolean("is_group_summary", LegacyNotificationUtil.isGroupSummary(notification));
        }
        String sortKey = LegacyNotificationUtil.getSortKey(notification);
        if (sortKey != null) {
            dataMap.putString("sort_key", sortKey);
        }
        if (wearableExtender.getHintHideIcon()) {
            dataMap.putBoolean("hint_hide_icon", true);
        }
        if (wearableExtender.getHintShowBackgroundOnly()) {
            dataMap.putBoolean("hint_show_background_only", true);
        }
        if (wearableExtender.getHintHideIcon()) {
            dataMap.putBoolean("", true);
        }
        // A notification absent from the current ranking keeps the reader's default of true. False
        // is written only for a ranking that is found and does not match the interruption filter.
        if (isLollipop()) {
            NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
            if (service.getCurrentRanking().getRanking(sbn.getKey(), ranking) && !ranking.matchesInterruptionFilter()) {
                dataMap.putBoolean("matches_interruption_filter", false);
            }
        }

    }

    /**
     * Holder for an SMS number and body; the private constructor allows creation only from inside
     * StreamManagerReceiver.
     */
    public static class SMSContext {
        public String number;
        public String body;

        private SMSContext() {
        }
    }
}
