/*
 * Process-wide logging front end. init creates one instance that forwards log lines, location and
 * account details to an AnalyticsTracker, and listens on the "/log" message path for lines to
 * record or text to upload. Tracker creation can fail, so every tracker call is guarded by a null
 * check and then does nothing. Each upload goes through a fresh LogUploader.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.torsazo.android.common.location.SpeechLocation;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import java.io.File;
import java.util.regex.Pattern;

public class LogManager {
  @SuppressLint("StaticFieldLeak")
  public static LogManager instance;

  public Context context;
  public AnalyticsTracker tracker;

  public LogManager(Context context) {
    this.context = context;
    initTracker();
    // messageReceiver is an instance field initializer, so it is already assigned when this
    // constructor body registers it.
    MessageDispatcher.registerReceiver("/log",
        messageReceiver);
  }

  /**
   * Returns null until init has run, so currentRealtimeLogger needs init called first.
   */
  public synchronized static LogManager getInstance() {
    return instance;
  }

  public static LogUploader currentRealtimeLogger(){
    return getInstance().createRealtimeLogger();
  }

  public synchronized static void init(Context context) {
    // Repeated init calls keep the first instance and its context.
    if (instance == null) {
      instance = new LogManager(context);
    }
  }

  public final void logLine(String log) {
    if (tracker != null) {
      tracker.track(log);
    }
  }

  public final void initTracker() {
    try {
      tracker = AnalyticsTracker.getInstance(context);
    } catch (Exception e) {
      Log.w("LogManager", "LogManager initialization failed, cause: " + e.getMessage());
    }

    ServiceLocator.getInstance().addListener(new SpeechLocationListener () {
      @Override
      public void onFail() {}

      @Override
      public void onLocationChanged(SpeechLocation location) {
        LocationInfo info = location.getLocationInfo();
        // Missing location info is reported as latitude and longitude 0.0.
        double lat = info == null ? 0.0 : info.getLatitude();
        double log = info == null ? 0.0 : info.getLongitude();
        updateLocation(lat, log, location.getTime());
      }
    });

    // The account is pushed once during initialization; a null account leaves the tracker's user
    // fields unset.
    updateAccount(AccountSettings.getInstance(context).getAccountInfo());
  }

  public final void updateLocation(double lat, double log, String timeIso) {
    if(tracker != null) {
      tracker.updateLocation(lat, log, timeIso);
    }
  }

  public void updateAccount(AccountInfo accountInfo) {
    if(tracker != null) {
      if(accountInfo != null) {
        tracker.updateUserId(accountInfo.getAccountId());
        tracker.updateWwid(accountInfo.getWwid());
      }
    }
  }

  public final LogUploader createRealtimeLogger() {
    return new LogUploader(context);
  }

  /**
   * Sends a crash file to the heartbeat server under the device's name for it, and deletes it
   * once the server has it.
   */
  public boolean uploadCrashFile(File file) {
    LogUploader uploader = createRealtimeLogger();
    HttpResponse response = uploader.uploadFile(file, "crash",
        uploader.buildLogFileName(file.getName(), false, true));
    // Short-circuit order deletes the file only after a 200 response, and true requires both the
    // 200 and a successful delete.
    return response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
        && file.delete();
  }

  public MessageTargetReceiver messageReceiver = new MessageTargetReceiver() {
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
      String path = messageContext.getMessageEvent().getPath();
      // The payload bytes are decoded with the platform default charset.
      String data = new String(messageContext.getMessageEvent().getData());
      if ("/log/upload_log_file".equals(path)) {
        // Pattern.quote makes the newline split literal, and trailing empty strings are dropped,
        // so "a\nb\n" yields two lines and a payload of only newlines yields none.
        String[] split = data.split(Pattern.quote("\n"));
        if(split.length == 0) return;
        for(String l: split) {
          logLine(l);
        }
      } else if("/log/upload_log_realtime".equals(path)) {
        // The callback records the text in the tracker whether or not the upload succeeded.
        createRealtimeLogger().sendTextAsync(data, new LogUploader.UploadCallback() {
          @Override public void onResult(boolean success) {
            logLine(data);
          }
        });
      }
    }
  };
}
