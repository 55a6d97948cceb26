/*
 * Filters the phone's status-bar notifications and forwards the ones that remain to a connected
 * watch, and carries the watch's cancel, open and action requests back to the phone's
 * notifications. Each post passes a chain of package, setting, screen, emptiness and ongoing
 * checks. It then enters an Rx subject that waits MIN_NOTIFICATION_POST_REMOVE_TIME milliseconds
 * and forwards it only if it is still active. Removals are relayed to the watch unless the watch
 * itself asked for that cancel, which is tracked in mPreCanceldNotiKey. For the QQ_PKG and WX_PKG
 * packages, static maps keyed by conversation build up message history, and QQ messages are
 * rebuilt as this app's own notifications.
 */
package com.torsazo.stream;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.widget.RemoteViews;

import com.torsazo.companion.NotificationDataSetting;
import com.torsazo.companion.R;
import com.torsazo.watch.DataEventDispatcher;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.util.LegacyNotificationUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.core.AppContext;
import app.core.CompatConfig;
import app.core.FileLogger;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.MapFunction;
import app.core.NotificationBuilders;
import androidx.core.app.NotificationCompat;
import app.core.NotificationHandler;
import app.core.NotificationHelper;
import androidx.core.app.RemoteInput;
import app.core.Subscriber;
import app.core.WakeLockUtils;

import rx.subjects.PublishSubject;

/**
 * Process-wide instance obtained through getsInstance; initNService runs lazily on the first post
 * or removal, and again after onDestroy resets isInitted.
 */
public class NService extends NotificationHandler {

  private static final String TAG = "NCService";


  public static final String QQ_PKG = "com.tencent.mobileqq";
  public static final String WX_PKG = "com.tencent.mm";
  public static final String OPTIMIZE_SMS_PKG = "com.torsazo.op.sms";
  public static final String OPTIMIZE_QQ_PKG = "com.torsazo.op.qq";
  public static final String GOOGLE_MAP_PKG = "com.google.android.apps.maps";
  public static final String CALENDAR_PKG = "com.android.calendar";

  /**
   * Used with String.matches, so the whole text must match. Since '.' does not match line
   * terminators, text that spans several lines never matches.
   */
  private static final String PATTERN = "(.*)条新消息(.*)";

  private static final String DIVIDER = ":";
  private static final String GROUP_START = "(";
  private static final String GROUP_END = ")";

  /**
   * Order matters: isWeixin reads index 0 and isQQ reads index 1.
   */
  private static final String[] SPECIAL_NOTI = {WX_PKG, QQ_PKG};
  /**
   * First Bitmap large icon seen for a single-message QQ conversation, keyed like mMessages;
   * entries are dropped when the matching app-owned notification is removed.
   */
  private static final HashMap<String, Bitmap> mLargeIcons = new HashMap<String, Bitmap>();
  /**
   * Newest-first QQ message history per conversation key (the group name for group messages), used
   * as the big text of the rebuilt notification.
   */
  private static final HashMap<String, String> mMessages = new HashMap<String, String>();
  /**
   * Newest-first WX_PKG ticker history per notification title; an entry is cleared when a WX_PKG
   * notification with that title is removed.
   */
  private static final HashMap<String, String> mWeixinMessages = new HashMap<String, String>();



  /**
   * Packages whose notifications are dropped at the start of onNotificationPosted, before the
   * de-dup key is recorded.
   */
  private final static String[] NO_POST_NOTIFICATION = new String[]{
      "com.google.android.gms",
      "com.google.android.wearable.app",
      "com.google.android.wearable.app.cn",

  };

  /**
   * Per-package cap used by postActiveNotifications; because the check runs before the increment,
   * up to 13 notifications per package are re-posted, not 12.
   */
  private static final int MAX_COUNT = 12;

  private static final List<String> NO_POST_NOTIFICATION_LIST
      = Arrays.asList(NO_POST_NOTIFICATION);

  /**
   * Serves both as the Rx delay before forwarding and as the window in which a post followed by a
   * removal of the same notification gets logged.
   */
  public static final int MIN_NOTIFICATION_POST_REMOVE_TIME = 400;




  /**
   * Local broadcast actions handled by mNotificationReceiver; the sender puts key, tag,
   * packageName and id in the extras to identify the target notification.
   */
  public static final String CANCEL_NOTIFICATION_FROM_WEAR =
      "cancel.notification.from.wear";

  public static final String OPEN_NOTIFICATION_FROM_WEAR =
      "open.notification.from.wear";

  public static final String SEND_NOTIFICATION_ACTION_FROM_WEAR =
          "send.notification.action.from.wear";

  /**
   * Sent by resync and handled by resyncNoti; the same string is also put in the "key" extra.
   */
  public static final String RESYNC = "sync.notification.action";

  /**
   * Extras flag set on the notifications this class rebuilds from QQ messages.
   */
  public static final String IS_QQ = "extras.qq";

  /**
   * Only the presence of this extras key is checked; its value is ignored.
   */
  public static final String DISALLOW_TICWEAR = "disallow.ticwear";

  /**
   * Volatile so that the double-checked locking in getsInstance publishes a fully built instance.
   */
  private static volatile NService sInstance;
  /**
   * Replaced on each initNService and cleared in onDestroy; onNotificationRemoved uses it to
   * ignore the delete event it triggers itself.
   */
  private static NotificationDataEventReceiver sDateEventReceiver;
  private boolean isInitted = false;

  private FileLogger mFileLogger;
  private Context mCtx;
  /**
   * Click PendingIntent pulled by reflection from the GOOGLE_MAP_PKG notification's big view; it
   * is sent as a fallback action and cleared when that package's notification is removed.
   */
  private PendingIntent mGoogleMapIntent;
  private BroadcastReceiver mScreenReceiver;
  /**
   * Tracked from screen on/off broadcasts and read by skipWhenScreenAwake.
   */
  private boolean mIsScreenOn;

  /**
   * Non-null while a resync runs, so a second RESYNC request is ignored until onPostExecute clears
   * it.
   */
  private ResyncTask mResyncTask;

  /**
   * Set in onBind and cleared in onUnbind; the delayed filter forwards nothing while it is false.
   */
  public static boolean sBinded;
  private static boolean sNotificationServiceConnected;
  private WeakReference<NotificationListenerService> mNotifyService;
  /**
   * mPreNotiKey and mPreTime hold the last posted notification and its elapsedRealtime;
   * mPreCanceldNotiKey holds the last cancel requested from the watch.
   */
  private NotiKey mPreNotiKey;
  private long mPreTime;
  private NotiKey mPreCanceldNotiKey;

  /**
   * True if any display reports STATE_ON, so a secondary display that is on also counts.
   */
  @SuppressLint("NewApi")
  public static boolean isScreenOn(Context context) {
    DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    for (Display display : dm.getDisplays()) {
      if (display.getState() == Display.STATE_ON) {
        return true;
      }
    }
    return false;
  }

  public static boolean isScreenNotLocked(Context context) {
    final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    // inKeyguardRestrictedInputMode is true while the keyguard is showing or needs input.
    return !km.inKeyguardRestrictedInputMode();
  }

  /**
   * Idempotent through isInitted; called from both onNotificationPosted and onNotificationRemoved,
   * so the registrations below happen only once per lifecycle.
   */
  public void initNService() {
    if (isInitted) {
      return;
    }
    isInitted = true;
    mSbnSubject = PublishSubject.create();
    // The delay lets a notification that is removed within 400 ms be dropped: the filter checks,
    // after the wait, whether it is still active.
    mSbnSubject.delay(MIN_NOTIFICATION_POST_REMOVE_TIME, TimeUnit.MILLISECONDS)
    .filter(new MapFunction<StatusBarNotification, Boolean>() {

      @Override
      public Boolean call(StatusBarNotification sbn) {
        Logger2.d(TAG, "call, sBinded: " + sBinded);
        NotificationListenerService service = mNotifyService.get();
        if (!sBinded || service == null) {
          return false;
        }
        // On platforms with notification keys, ask the service for exactly this key; a non-empty
        // result means it is still showing.
        if (!TextUtils.isEmpty(sbn.getKey())) {
          try {
            StatusBarNotification[] actives = service
                .getActiveNotifications(new String[] {sbn.getKey()});
            boolean has = (actives != null && actives.length > 0);
            Logger2.d(TAG, "has active notifications: " + has);
            return has;
          } catch (SecurityException e) {
            Logger2.w(TAG, "error when getActiveNotifications", e);
            // A permission failure forwards the notification instead of silently dropping it.
            return true; // post anyway
          }
        }
        // Fallback without a key: match on id and package only, ignoring the tag, against the full
        // active list.
        final String pkgName = sbn.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
          Logger2.d(TAG, "package name is empty.");
          return false;
        }
        final int id = sbn.getId();
        final StatusBarNotification[] activeNotifications = getActiveNotifications(service);
        if (activeNotifications == null) {
          Logger2.d(TAG, "active notification is empty.");
          return false;
        }
        for (int i = 0; i < activeNotifications.length; i++) {
          if (id == activeNotifications[i].getId()
              && pkgName.equals(activeNotifications[i].getPackageName())) {
            Logger2.d(TAG, "hit matched notification.");
            return true;
          }
        }
        return false;
      }
    }).subscribe(new Subscriber<StatusBarNotification>() {
      @Override public void call(StatusBarNotification sbn) {
        Logger2.d(TAG, "call postNotificationToWatch2");
        // The weak reference may have been cleared while the item was delayed, so it is checked
        // again here.
        if (mNotifyService.get() != null) {
          StreamManagerReceiver.postNotificationToWatch2(mNotifyService.get(), sbn);
        }
      }
    }, new Subscriber<Throwable>() {
      @Override public void call(Throwable throwable) {
        Logger2.w(TAG, " post notification error ", throwable);
      }
    });

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(CANCEL_NOTIFICATION_FROM_WEAR);
    intentFilter.addAction(OPEN_NOTIFICATION_FROM_WEAR);
    intentFilter.addAction(SEND_NOTIFICATION_ACTION_FROM_WEAR);
    intentFilter.addAction(RESYNC);
    // Receives the watch-side requests; onDestroy unregisters it.
    LocalBroadcastHelper.getInstance(mCtx).registerReceiver(mNotificationReceiver, intentFilter);

    // Assumed on at start, because the broadcasts below only report changes after registration.
    mIsScreenOn = true;
    mScreenReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
          mIsScreenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
          mIsScreenOn = true;
        }
      }
    };

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    mCtx.registerReceiver(mScreenReceiver, filter);

    // A new receiver on every init, so the one registered before onDestroy is never reused.
    sDateEventReceiver = new NotificationDataEventReceiver();
    DataEventDispatcher.registerReceiver(sDateEventReceiver);

    initLog();
  }

  public static final String GMAIL = "com.google.android.gm";

  /**
   * Keeps the application context so the singleton holds no shorter-lived context.
   */
  private NService(Context context) {
    mCtx = context.getApplicationContext();
  }


  public boolean isNotificationPost(String pkg) {

    // With message preview turned off, nothing is posted, whatever the blacklist says.
    if (!NotificationDataSetting.getIsMessagePreview(mCtx)) {
      return false;
    }

    return !NotificationDataSetting.getBlacklistPackageName(mCtx).contains(pkg);
  }



  public boolean isSingleQQMessage(String key, String content) {
    // True only when neither the title nor the content fully matches PATTERN.
    return !key.matches(PATTERN) && !content.matches(PATTERN);
  }

  /**
   * Returns true for blacklisted packages too, so callers treat "must not post" and "has no text"
   * the same way.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public boolean notificationIsEmpty(StatusBarNotification sbn) {
    // blacklist package name
    if (!isNotificationPost(sbn.getPackageName())) {
      Logger2.d(TAG, "noti in blacklist");
      return true;
    }

    Notification mNoti = sbn.getNotification();

    // A non-empty ticker is enough content; the extras and views are then skipped.
    if (!TextUtils.isEmpty(mNoti.tickerText)) {
      return false;
    }

    // Stays true when extras are null, so the decision falls through to the contentView check.
    boolean notiEmpty = true;
    Bundle extras = NotificationCompat.getExtras(mNoti);
    if (extras != null) {
      CharSequence titleCharSequence = extras.getCharSequence(Notification.EXTRA_TITLE);
      String title = (extras.getCharSequence(Notification.EXTRA_TEXT) != null) ?
          extras.getCharSequence(Notification.EXTRA_TEXT).toString() : "";
      notiEmpty = (TextUtils.isEmpty(titleCharSequence) && TextUtils.isEmpty(title));
    }

    if (!notiEmpty) {
      return false;
    }

    // Last resort: pull text out of the custom content view; a null view counts as empty.
    RemoteViews remoteViews = mNoti.contentView;

    if (remoteViewsIsEmpty(mCtx, remoteViews)) {
      return true;
    }

    return false;
  }



  /**
   * The new value goes first, separated by a blank line: with "old" stored, appending "new" stores
   * "new\n\nold". An empty or missing entry stores the value alone.
   */
  public void appendMessage(HashMap<String, String> map, String key, String value) {
    String s = map.get(key);
    if (!TextUtils.isEmpty(s)) {
      value += "\n" + "\n" + s;
    }
    map.put(key, value);
  }



  /**
   * 连接通知服务
   */
  public static boolean isNotificationServiceConnected() {
    return sNotificationServiceConnected;
  }

  @Override
  public void onBind(Intent intent) {
    Logger2.d(TAG, " onBind ..................");
    // Binding resets the connected flag, which is set again by onListenerConnected or by a post
    // with id 2222.
    sBinded = true;
    sNotificationServiceConnected = false;
  }

  @Override public void onUnbind(Intent intent) {
    Logger2.d(TAG, " onUnbind ..................");
    sBinded = false;
    sNotificationServiceConnected = false;
  }


  @Override public void onCreate(NotificationListenerService service) {
    Logger2.d(TAG, "onCreate ..................");
    // Held weakly; every use checks get() for null, except the delayed filter, which calls get()
    // directly.
    mNotifyService = new WeakReference<>(service);
    sNotificationServiceConnected = false;
  }

  /**
   * Undoes each registration made in initNService and clears isInitted so the next event
   * re-registers.
   */
  @Override public void onDestroy() {
    Logger2.d(TAG, " onDestroy ..................");
    LocalBroadcastHelper.getInstance(mCtx).unregisterReceiver(mNotificationReceiver);
    mCtx.unregisterReceiver(mScreenReceiver);
    DataEventDispatcher.removeReceiver(sDateEventReceiver);
    sDateEventReceiver = null;
    sNotificationServiceConnected = false;
    isInitted = false;
  }


  @Override public void onListenerConnected() {
    sNotificationServiceConnected = true;
    Logger2.d(TAG, " onListenerConnected ..................");
  }

  @Override public void onListenerDisconnected() {
    sNotificationServiceConnected = false;
    Logger2.d(TAG, " onListenerDisconnected ..................");
  }

  private NotiKey getNotiKey(StatusBarNotification sbn) {
    // The key comes from the platform and may be null; NotiKey also keeps package, id and tag for
    // matching.
    String key = sbn.getKey();
    return new NotiKey(sbn.getPackageName(), sbn.getId(), sbn.getTag(), key);
  }

  private boolean isGoogleMap(String pkg) {
    return GOOGLE_MAP_PKG.equals(pkg);
  }

  public static boolean isWeixin(String pkg) {
    return SPECIAL_NOTI[0].equals(pkg);
  }

  public static boolean isQQ(String pkg) {
    return SPECIAL_NOTI[1].equals(pkg);
  }

  /**
   * Channel name for the notifications rebuilt from QQ messages; any other package gets "push".
   */
  private String getNotificationChannel(String pkg) {
    if (isQQ(pkg)) {
      return "qq";
    } else if (isWeixin(pkg)) {
      return "wechat";
    } else if (isGoogleMap(pkg)) {
      return "location";
    } else {
      return "push";
    }
  }

  /**
   * Re-runs every active notification through onNotificationPosted, counting per package: counts 1
   * to 12 still post and increment, so with 20 from one package the first 13 post and the rest are
   * skipped.
   */
  public void postActiveNotifications() {
    if (mNotifyService.get() == null) return;
    try {
      HashMap<String, Integer> map = new HashMap<>();
      StatusBarNotification[] activeNotifications = getActiveNotifications(mNotifyService.get());
      if (activeNotifications == null || activeNotifications.length == 0) {
        return;
      }
      for (int i = 0; i < activeNotifications.length; i++) {
        String pkg = activeNotifications[i].getPackageName();
        Integer integer = map.get(pkg);
        if (integer == null) {
          map.put(pkg, 1);
        } else if (integer > MAX_COUNT) {
          continue;
        } else {
          integer++;
          map.put(pkg, integer);
        }
        // Goes through the full filter chain and the delayed active check like a live post.
        onNotificationPosted(activeNotifications[i]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @TargetApi(23)
  @Override public void onNotificationPosted(final StatusBarNotification sbn) {
    if (sbn == null) {
      return;
    }
    // Lazy init here covers the listener delivering posts before anything else has called
    // initNService.
    initNService();
    // A post with id 2222 from any package also marks the listener as connected.
    if (2222 == sbn.getId()) {
      sNotificationServiceConnected = true;
    }
    Logger2.i(TAG, " post sbn %s", sbn.getNotification());
    final String pkg = sbn.getPackageName();

    // Checked before the de-dup key is stored, so these packages never trigger quick-removal
    // logging.
    if (NO_POST_NOTIFICATION_LIST.contains(pkg)) return;

    // store the key and time for de-dup on post/remove.
    mPreNotiKey = getNotiKey(sbn);
    // Stored before the later filters, so even a notification skipped below counts for the
    // quick-removal logging in onNotificationRemoved.
    mPreTime = SystemClock.elapsedRealtime();

    Context ctx = mCtx;
    Notification notification = sbn.getNotification();
    boolean isGroupSummary = NotificationCompat.isGroupSummary(notification);
    // Skip group summary notification for gmail.
    if (isGroupSummary && GMAIL.equals(pkg)) {
      return;
    }

    // A missing small icon is only logged; it does not stop the post.
    if (notification.getSmallIcon() == null) {
      Logger2.d(TAG, "M notification no small icon " + pkg);
    }

    // The local-only flag is honoured only in compat mode.
    if (CompatConfig.compatMode && NotificationCompat.getLocalOnly(notification)) {
      Logger2.d(TAG, " compat mode and notification is local only " + pkg);
      return;
    }

    Bundle extras = NotificationCompat.getExtras(notification);

    // Skip notification which doesn't need to show on watch.
    if (extras != null && extras.containsKey(DISALLOW_TICWEAR)) {
      Logger2.d(TAG, " DISALLOW_TICWEAR noti ");
      return;
    }

    if (extras != null) {
      // Any positive EXTRA_PROGRESS value marks a progress notification, which is never forwarded.
      int maxProgress = extras.getInt(Notification.EXTRA_PROGRESS, 0);
      if (maxProgress > 0) {
        Logger2.d(TAG, " filter progress noti ");
        return;
      }

      CharSequence titleCharSequence = extras.getCharSequence(Notification.EXTRA_TITLE);
      // Skip empty group summary notification.
      if (isGroupSummary && TextUtils.isEmpty(titleCharSequence)) {
        return;
      }
    }

    // Cleared once a post gets past the early filters, so an old watch cancel cannot suppress the
    // removal of a later repost of the same notification.
    mPreCanceldNotiKey = null;

    // Drops everything while the screen is on, if the user setting asks for it.
    if (skipWhenScreenAwake(ctx)) {
      Logger2.d(TAG, " skipWhenScreenAwake ");
      return;
    }


    if (notificationIsEmpty(sbn)) {
      Logger2.d(TAG, " filterBlacklist and notification is empty ");
      return;
    }

    String defaultSmsApp = StreamManagerReceiver.getDefaultSms(ctx);
    // The default SMS app's notifications are skipped when the SMS setting is on; getDefaultSms
    // may return null, in which case nothing matches.
    if (NotificationDataSetting.getIsSms(ctx) && pkg.equals(defaultSmsApp)) {
      Logger2.d(TAG, " is default sms noti ");
      return;
    }
    // Google map message
    if (isGoogleMap(pkg)) {
      Logger2.d(TAG, pkg);
      // Changes the notification in place (large icon and actions) before it is queued for the
      // watch.
      parseGoogleMaps(extras, notification);
    }

    // Ongoing or no-clear notifications are skipped unless they come from the calendar or map
    // package or carry a media session; e.g. a music player with FLAG_ONGOING_EVENT and
    // EXTRA_MEDIA_SESSION still goes through.
    if (!CALENDAR_PKG.equals(pkg) && !isGoogleMap(pkg)
        && (notification.flags & (Notification.FLAG_ONGOING_EVENT
        | Notification.FLAG_NO_CLEAR))
        != 0
        && !(extras != null && extras.containsKey(Notification.EXTRA_MEDIA_SESSION))) {
      Logger2.d(TAG, " skip ongoing noti ");
      return;
    }

    Logger2.i(TAG, " noti is group summary %s ", isGroupSummary);

    boolean isQQMessage = NotificationDataSetting.getIsQQMessage(ctx);
    boolean isSkipQQMessage = false;

    // The QQ message setting also controls the WX_PKG history: each ticker is added under the
    // title and the whole history replaces EXTRA_TEXT.
    if (isQQMessage && isWeixin(sbn.getPackageName())) {
      CharSequence tickerText = notification.tickerText;
      if (tickerText != null) {
        String message = tickerText.toString();
        CharSequence keyCharSequence = extras.getCharSequence(Notification.EXTRA_TITLE);
        if (keyCharSequence != null) {
          String key = keyCharSequence.toString();
          appendMessage(mWeixinMessages, key, message);
          // Writes into the live extras bundle, so the copy that is forwarded after the delay
          // carries the full history.
          extras.putCharSequence(Notification.EXTRA_TEXT, mWeixinMessages.get(key));
        }
      }
    }

    // QQ_PKG notifications are kept out of the forward queue when the setting is on; they are
    // handled by the rebuild path below instead.
    isSkipQQMessage = (isQQMessage && isQQ(sbn.getPackageName()));
    Logger2.d(TAG, "skipQQ: " + isSkipQQMessage);

    if (!isSkipQQMessage) {
      mSbnSubject.onNext(sbn);
    }

    // The rebuild runs only while the watch transport reports a connection; otherwise the QQ
    // notification is not queued at all.
    if (TransmitionClient.getInstance().isConnected()
        && isQQMessage && isQQ(sbn.getPackageName())) {
      CharSequence keyCharSequence = extras.getCharSequence(Notification.EXTRA_TITLE);
      CharSequence contentCharSequence = extras.getCharSequence(Notification.EXTRA_TEXT);
      if (keyCharSequence != null && contentCharSequence != null) {

        String key = keyCharSequence.toString();

        if (isSingleQQMessage(key, contentCharSequence.toString())) {
          // Only the first icon per key is cached, and only for messages that do not match
          // PATTERN.
          if (!mLargeIcons.containsKey(key)) {
            Parcelable largeIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
            if (largeIcon instanceof Bitmap) {
              mLargeIcons.put(key, (Bitmap) largeIcon);
            }
          }
        }

        CharSequence tickerText = notification.tickerText;
        if (tickerText == null) {
          return;
        }
        String message = tickerText.toString();

        // The ticker is split at the first DIVIDER: for "A(G):hi" the key is "A(G)" and the
        // message is "hi". A ticker without a divider ends processing here.
        int index = message.indexOf(DIVIDER);
        if (index == -1) {
          return;
        }

        key = message.substring(0, index).trim();

        message = message.substring(index + 1).trim();

        // For group tickers, "A(G)" becomes key "G" with message "A:hi", so all members of the
        // group share one history entry.
        if (key.endsWith(GROUP_END)) {
          int startIndex = key.lastIndexOf(GROUP_START);
          // Requires a non-empty sender before the bracket; "(G)" stays as the key unchanged.
          if (startIndex > 0) {
            String person = key.substring(0, startIndex);
            String group = key.substring(startIndex + 1, key.length() - 1);
            key = group;
            message = person + DIVIDER + message;
          }
        }

        // The history is updated first, so the big text below includes this message at the top.
        appendMessage(mMessages, key, message);
        NotificationCompat.Builder notiBuilder =
            new NotificationBuilders.ChannelNotificationBuilder(ctx, getNotificationChannel(pkg));

        notiBuilder.setContentTitle(key);

        notiBuilder.setContentText(message);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        String s = mMessages.get(key);
        bigTextStyle.bigText(s);
        bigTextStyle.setBigContentTitle(key);
        notiBuilder.setStyle(bigTextStyle);

        if (NotificationDataSetting.getIsMessageVibrate(ctx)) {
          notiBuilder.setVibrate(new long[] {500});
        }

        // Falls back to the current notification's icon when no cached icon exists for the key.
        Bitmap largeIcon = mLargeIcons.get(key);
        if (largeIcon == null) {
          Parcelable extraIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
          if (extraIcon instanceof Bitmap) {
            largeIcon = (Bitmap) extraIcon;
          }
        }
        notiBuilder.setLargeIcon(largeIcon);
        // Tapping the rebuilt notification fires the source notification's content intent.
        notiBuilder.setContentIntent(notification.contentIntent);

        notiBuilder.setCategory("msg");
        notiBuilder.setWhen(System.currentTimeMillis());

        notiBuilder.setSmallIcon(R.drawable.tic);
        notiBuilder.setAutoCancel(true);

        // Marks the notification with IS_QQ so it can be told apart from other notifications this
        // app posts.
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_QQ, true);
        notiBuilder.setExtras(bundle);

        Notification noti = notiBuilder.build();

        // Tag is the key and id is key.hashCode(); onNotificationRemoved relies on both to find
        // the history entry to clear.
        NotificationHelper.getInstance(ctx).notify(key, key.hashCode(), noti);
      }
    }
  }


  private void parseGoogleMaps(Bundle extras, Notification notification) {
    if (extras == null || notification == null) {
      return;
    }

    // Only bigContentView is inspected; a notification without one is left unchanged.
    buildGoogleMapIcon(notification, notification.bigContentView, extras);
  }

  private void buildGoogleMapIcon(Notification notification, RemoteViews contentView,
      Bundle extras) {
    if (contentView == null || extras == null) {
      return;
    }
    // Reads RemoteViews' private fields by reflection, looking for the list field named mActions.
    Field[] fields = contentView.getClass().getDeclaredFields();
    if (fields == null || fields.length <= 0) {
      return;
    }
    for (Field f : fields) {
      f.setAccessible(true);
      try {
        if (f.getName().equals("mActions")) {
          Logger2.v(TAG, f.getName());
          if (f.get(contentView) == null || (!(f.get(contentView) instanceof List))) {
            continue;
          }
          List<?> list = (List<?>) f.get(contentView);
          for (Object object : list) {
            if (object == null) {
              continue;
            }
            Field[] fields1 = object.getClass().getDeclaredFields();
            // Matched by class-name substring; the last matching action in the list sets
            // mGoogleMapIntent.
            if (object.getClass().getName().contains("SetOnClickPendingIntent")) {
              mGoogleMapIntent = getNotificationActions(object);
            }
            // Any action with a Bitmap field named "bitmap" becomes EXTRA_LARGE_ICON; if several
            // exist, the last one wins.
            Object bitmapObject = isFieldContains(object, "bitmap", fields1);
            if (bitmapObject == null || !(bitmapObject instanceof Bitmap)) continue;
            extras.putParcelable(Notification.EXTRA_LARGE_ICON, (Bitmap) bitmapObject);
          }


          // Replaces all original actions with one exit action carrying the captured click intent.
          notification.actions = new Notification.Action[] {
              new Notification.Action(R.drawable.close_card,
                  mCtx.getString(R.string.google_maps_navi_exit), mGoogleMapIntent)
          };
          // Stops after the first mActions field; the other fields are not examined.
          return;
        }
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Returns the value of the field with the given name from the supplied field array, or null when
   * the name, array or object is missing or access fails.
   */
  private Object isFieldContains(Object object, String field, Field[] fields) {

    if (TextUtils.isEmpty(field)) {
      return null;
    }
    if (fields == null || fields.length <= 0) {
      return null;
    }

    if (object == null) {
      return null;
    }
    try {
      for (int i = 0; i < fields.length; i++) {
        Field f = fields[i];
        f.setAccessible(true);
        if (f.getName().equals(field)) {
          return f.get(object);
        }
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the value of the declared field named pendingIntent, or null when there is none or
   * access fails.
   */
  private PendingIntent getNotificationActions(Object object) {

    Field[] fields = object.getClass().getDeclaredFields();
    if (fields == null || fields.length <= 0) {
      return null;
    }

    try {
      for (int i = 0; i < fields.length; i++) {
        Field f = fields[i];
        f.setAccessible(true);
        if (f.getName().equals("pendingIntent")) {
          return (PendingIntent) f.get(object);
        }
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }



  private void initLog() {
    // Created only when external storage is mounted; otherwise mFileLogger stays null and logApp
    // retries on each call.
    if (mFileLogger == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
              + "/companion/noti";
      mFileLogger = new FileLogger(logPath, "noti", "0");
    }
  }

  private void logApp(String pkg) {
    if (mFileLogger == null) {
      initLog();
    }
    FileLogger fileLogger = mFileLogger;
    if (fileLogger != null) {
      fileLogger.log(TAG, pkg, null);
    }
  }

  @SuppressLint("NewApi")
  @Override public void onNotificationRemoved(final StatusBarNotification sbn) {
    if (sbn == null) {
      return;
    }
    initNService();
    NotiKey key = getNotiKey(sbn);
    // The same notification being removed within 400 ms of its post is logged to file with its
    // package.
    if (mPreNotiKey != null && mPreNotiKey.isSameNotification(key) &&
        (SystemClock.elapsedRealtime() - mPreTime) <= MIN_NOTIFICATION_POST_REMOVE_TIME) {
      logApp(sbn.getPackageName());
    }

    String pkg = sbn.getPackageName();

    String ownPackageName = mCtx.getPackageName();

    int id = sbn.getId();

    // Own-package notifications are the rebuilt QQ ones: the tag is the history key, and the id is
    // its hashCode.
    if (ownPackageName.equals(pkg)) {
      String notiKey = sbn.getTag();

      if (notiKey != null && mMessages.containsKey(notiKey)) {
        mMessages.remove(notiKey);
        mLargeIcons.remove(notiKey);

      } else {
        // Fallback for a missing or unknown tag: find the key whose hashCode equals the id. The
        // break is required, because removing during a keySet iteration and then continuing would
        // throw ConcurrentModificationException.
        Set<String> keySet = mMessages.keySet();

        for (String s : keySet) {
          if (id == s.hashCode()) {
            mMessages.remove(s);
            mLargeIcons.remove(s);
            break;
          }
        }
      }
    } else if (isWeixin(pkg)) {
      // WX_PKG history is keyed by title, so removing the notification resets that conversation.
      CharSequence title = NotificationCompat.getExtras(sbn.getNotification()).getCharSequence(
          Notification.EXTRA_TITLE);
      if (title != null) {
        mWeixinMessages.remove(title.toString());
      }
    } else if (isQQ(pkg)) {

    } else if (isGoogleMap(pkg)) {
      mGoogleMapIntent = null;
    }

    // A removal the watch itself requested is not sent back to the watch.
    if (mPreCanceldNotiKey != null && mPreCanceldNotiKey.isSameNotification(key)) {
      Logger2.d(TAG, "duplicate delete message");
      return;
    }

    // The returned sub-tag tells the data event receiver to ignore the delete event this removal
    // produces.
    String subTag = StreamManagerReceiver.removeNotificationToWatch(mCtx, sbn);
    // delete meesage use local broadcast, when receiver data event, do not post.
    sDateEventReceiver.ignoreDeleteEvent(subTag);
  }

  /**
   * Wraps service.getActiveNotifications, turning any exception into a logged null, which callers
   * treat as "nothing active".
   */
  public static StatusBarNotification[] getActiveNotifications(
      NotificationListenerService service) {
    if (service == null) {
      return null;
    }
    StatusBarNotification[] activeNotifications = null;
    try {
      activeNotifications = service.getActiveNotifications();
    } catch (Exception e) {
      Logger2.e(TAG, "getActiveNotifications error ", e);
    }
    return activeNotifications;
  }

  private PublishSubject<StatusBarNotification> mSbnSubject;

  private boolean skipWhenScreenAwake(Context context) {
    // Skips only when both the setting is on and the last screen broadcast was ACTION_SCREEN_ON.
    return NotificationDataSetting.isSkipWhenScreenOn(context) && mIsScreenOn;
  }

  public boolean remoteViewsIsEmpty(Context mCtx, RemoteViews remoteViews) {

    if (remoteViews != null) {
      // The extractor returns title as first and content as second; both must be empty for the
      // view to count as empty.
      Pair pair = RemoteViewExtractor.extractRemoteViewText(mCtx, remoteViews);
      CharSequence title = (CharSequence) pair.first;
      CharSequence content = (CharSequence) pair.second;
      return (TextUtils.isEmpty(title) && TextUtils.isEmpty(content));
    }
    return true;
  }

  /**
   * Broadcasts through the application context, so the receiver must already be registered by
   * initNService for this to take effect.
   */
  public static void resync(Context ctx) {
    Intent intent = new Intent(RESYNC);
    intent.putExtra("key", RESYNC);
    LocalBroadcastHelper.getInstance(AppContext.getContext()).sendBroadcast(intent);
  }

  public void resyncNoti() {
    if (mNotifyService.get() == null) return;
    // The snapshot is taken on the calling thread and handed to the task; a task that is still
    // running makes this call do nothing.
    if (mResyncTask == null) {
      try {
        StatusBarNotification[] activeNotifications = getActiveNotifications(mNotifyService.get());
        mResyncTask = new ResyncTask();
        mResyncTask.execute(activeNotifications);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Deletes the snapshot in the background, then re-posts the current active notifications on the
   * main thread.
   */
  public class ResyncTask extends AsyncTask<StatusBarNotification, Void, Void> {
    @Override public Void doInBackground(StatusBarNotification... sbns) {
      StreamManagerReceiver.deleteNotification(mCtx, sbns);
      return null;
    }

    @Override public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // Re-posting before clearing mResyncTask means a RESYNC that arrives during
      // postActiveNotifications is still ignored.
      postActiveNotifications();
      mResyncTask = null;
    }
  }

  public static NService getsInstance(Context context) {
    // Double-checked locking: the outer check avoids locking once the instance exists, and the
    // inner one stops two threads from both creating it.
    if (sInstance == null) {
      synchronized (NService.class) {
        if (sInstance == null) {
          sInstance = new NService(context);
        }
      }
    }
    return sInstance;
  }

  public BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

    // With results, they are written into a fill-in Intent passed to send; without results, the
    // PendingIntent is sent unchanged.
    private void sendWithRemoteInputResults(Context context, PendingIntent intent,
        RemoteInput[] remoteInputs, Bundle remoteInputResults, String pkg) {
      try {
        if (remoteInputResults != null) {
          Intent remoteIntent = new Intent();
          if (pkg.equals(GMAIL)) {
            // For GMAIL the results are also added in that package's legacy format before the
            // standard RemoteInput results.
            LegacyNotificationUtil.addRemoteInputResultsToIntentForGmail(remoteIntent,
                remoteInputResults);
          }
          RemoteInput.addResultsToIntent(remoteInputs, remoteIntent, remoteInputResults);
          intent.send(context, 0, remoteIntent);
        } else {
          intent.send();
        }
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
      }
    }

    private void sendIntent(PendingIntent intent) {
      // The wake lock is acquired even when the intent is null.
      WakeLockUtils.acquireWakeLock(mCtx);
      if (intent != null) {
        try {
          intent.send();
        } catch (PendingIntent.CanceledException e) {
          e.printStackTrace();
        }
      }
    }

    @SuppressLint("NewApi")
    @Override public void onReceive(Context context, Intent intent) {
      // Requests are ignored once the listener service reference is gone.
      if (mNotifyService.get() == null) {
        return;
      }
      final String action = intent.getAction();
      final Bundle bundle = intent.getExtras();

      // A missing key means a pre-key notification: then package, tag and id identify the target,
      // and id defaults to 0.
      String compatKey =
          bundle.containsKey("key") ?
              bundle.getString("key")
              : null;

      String tag =
          bundle.containsKey("tag") ? bundle.getString("tag")
              : null;

      String pkg =
          bundle.containsKey("packageName") ? bundle.getString("packageName")
              : null;

      int id =
          bundle.containsKey("id") ? bundle.getInt("id")
              : 0;

      // cancel noti
      mPreCanceldNotiKey = null;
      // Prefers cancel by key; otherwise cancels by package, tag and id.
      if (action.equals(CANCEL_NOTIFICATION_FROM_WEAR)) {
        try {
          // Recorded before the cancel so the removal callback it triggers is not echoed back to
          // the watch.
          mPreCanceldNotiKey = new NotiKey(pkg, id, tag, compatKey);
          if (compatKey != null) {
            Logger2.i(TAG, "cancelNotification  key %s", compatKey);
            mNotifyService.get().cancelNotification(compatKey);
          } else {
            Logger2.i(TAG, "cancelNotification  tag %s id %s ", tag, id);
            mNotifyService.get().cancelNotification(pkg, tag, id);
          }
        } catch (Exception e) {
          Logger2.e(TAG, "Fail to cancel the notification in statusBar", e);
        }
      } else if (action.equals(OPEN_NOTIFICATION_FROM_WEAR)) {
        StatusBarNotification[] notifications = getActiveNotifications(mNotifyService.get());

        // With no active list, the watch is simply told to remove its copy.
        if (notifications == null) {
          StreamManagerReceiver.removeNotificationToWatch(context, bundle);
          return;
        }
        for (StatusBarNotification sbn : notifications) {
          boolean findTarget = (compatKey != null && NotificationDataEventReceiver.isSameNotification(
              sbn, compatKey))
              || (compatKey == null && NotificationDataEventReceiver.isSameNotification(pkg, id, tag,
              sbn));

          if (findTarget) {
            Notification notification = sbn.getNotification();
            PendingIntent contentIntent = notification.contentIntent;

            // Opening fires the content intent, then auto-cancel notifications are cleared the way
            // a tap on the phone would clear them.
            sendIntent(contentIntent);

            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) == Notification.FLAG_AUTO_CANCEL) {
              if (compatKey != null) {
                mNotifyService.get().cancelNotification(compatKey);
              } else {
                mNotifyService.get().cancelNotification(pkg, tag, id);
              }
            }
            // also cancel the copy posted by this app
            if (sbn.getPackageName().equals(mCtx.getPackageName())) {
              // When the match is this app's own copy, it is cancelled through NotificationHelper
              // as well.
              NotificationHelper.getInstance(mCtx).cancel(sbn.getTag(), sbn.getId());
            }
            return;
          }
        }
        // if route notification, received OPEN_NOTIFICATION broadcast after delete notification.
        StreamManagerReceiver.removeNotificationToWatch(context, bundle);
      } else if (action.equals(SEND_NOTIFICATION_ACTION_FROM_WEAR)) {

        // action_index refers to the wearable action list when is_wearable is true, and to the
        // standard actions otherwise.
        int actionIndex = bundle.getInt("action_index");
        boolean isWearableActionIndex = bundle.getBoolean("is_wearable", false);
        StatusBarNotification[] notifications = getActiveNotifications(mNotifyService.get());

        if (notifications == null) return;
        Bundle remoteInputResults = bundle.getBundle("remote_input_results");

        for (StatusBarNotification sbn : notifications) {
          boolean findTarget = (compatKey != null && NotificationDataEventReceiver.isSameNotification(
              sbn, compatKey))
              || (compatKey == null && NotificationDataEventReceiver.isSameNotification(pkg, id, tag,
              sbn));

          if (findTarget) {
            if (isWearableActionIndex) {
              List<NotificationCompat.Action> actions =
                  new NotificationCompat.WearableExtender(sbn.getNotification())
                      .getActions();
              // An index past the end does nothing; there is no map fallback on this branch.
              if (actions != null && actionIndex < actions.size()) {
                NotificationCompat.Action notificationAction = actions.get(actionIndex);
                PendingIntent actionIntent = notificationAction.actionIntent;

                if (remoteInputResults != null) {
                  sendWithRemoteInputResults(context, actionIntent,
                      notificationAction.getRemoteInputs(), remoteInputResults, pkg);
                } else {
                  sendIntent(actionIntent);
                }

              }
            } else {
              // An index past the standard actions falls back to the captured map intent, but only
              // for GOOGLE_MAP_PKG.
              if (actionIndex
                  < NotificationCompat.getActionCount(sbn.getNotification())) {
                NotificationCompat.Action notificationAction =
                    NotificationCompat.getAction(sbn.getNotification(), actionIndex);

                PendingIntent actionIntent = notificationAction.actionIntent;
                if (remoteInputResults != null) {
                  sendWithRemoteInputResults(context, actionIntent, notificationAction.getRemoteInputs(),
                      remoteInputResults, pkg);
                } else {
                  sendIntent(actionIntent);
                }
              } else if (GOOGLE_MAP_PKG.equals(pkg) && mGoogleMapIntent != null) {
                // The map intent is cleared after one use, so it fires only once.
                sendIntent(mGoogleMapIntent);
                mGoogleMapIntent = null;
              }
            }
            // Only the first matching notification is handled.
            return;
          }
        }
      } else if (action.equals(RESYNC)) {
        // The resync runs at most once at a time; see resyncNoti.
        resyncNoti();
      }
    }
  };

}
