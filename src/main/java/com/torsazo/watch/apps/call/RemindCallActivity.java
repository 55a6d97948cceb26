package com.torsazo.watch.apps.call;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torsazo.companion.R;

/**
 * Transparent {@link Activity} that cancels the call notification for a number
 * and dials it.
 */
public class RemindCallActivity extends Activity {

  public NotificationManager notificationManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transparent);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Zero alpha keeps the window invisible while it cancels the notification and dials.
    lp.alpha = 0f;
    getWindow().setAttributes(lp);
    notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, but dialNumber finishes the activity, so one launch dials once. A
    // missing or empty number does nothing and leaves the activity open.
    Intent intent = getIntent();
    String number = intent.getStringExtra("number");
    if (!TextUtils.isEmpty(number)) {
      // The tag and id must match those the notification was posted with. For example,
      // "13812345678" gives the tag "incall_notifi13812345678" and the id 4567.
      String notificationTag = "incall_notifi" + number;
      int notificationId = extractNotificationId(number);
      notificationManager.cancel(notificationTag, notificationId);
      dialNumber(number);
    }
  }

  public final void dialNumber(String number) {
    Intent intent = new Intent(Intent.ACTION_CALL);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri data = Uri.parse("tel:" + number);
    intent.setData(data);
    startActivity(intent);
    finish();
  }

  /**
   * Extracts the notification id from the four digits before the last digit of
   * the phone number. Returns 1 if they can not be parsed.
   */
  public final int extractNotificationId(String number) {
    // A number with fewer than five characters, or a parse failure, falls back to 1.
    int numberLength = number.length();
    int result = 1;
    try {
      String lastDigits = number.substring(numberLength - 5, numberLength - 1);
      result = Integer.parseInt(lastDigits);
    } catch (NumberFormatException | IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    return result;
  }
}
