/*
 * Handles sign-in and sign-out state. login stores the account in AccountSettings, tags the logs
 * with it, cancels sync and sends a local login broadcast. logout clears the settings, cancels
 * sync and sends a local logout broadcast. It also sends a system-wide logout broadcast when
 * AppNameUtils reports the target app. logoutToAccountHome runs logout and then returns the user
 * to AccountHomeActivity. getDisplayName picks a readable label from an account.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.companion.account.network.api.AccountInfo;

public class AccountUtil extends BaseAccountUtil {

  /**
   * 清除账号设置，调用 cancelSync，必要时发送第三方退出登录广播.
   */
  public static void logout(Context context) {
    AccountSettings.getInstance(context).clear();
    // cancelSync ignores its context argument and only calls SyncHelper.cancelSync.
    cancelSync(AppContext.get());
    LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("action.LOGOUT"));
    if (AppNameUtils.isTargetApp(AppContext.get())) {
      Logger2.log("AccountUtil", "send logout intent");
      Intent intent = new Intent("android.intent.third.logout");
      AppContext.get().sendBroadcast(intent);
    }
  }

  public static void logoutToAccountHome(Activity activity) {
    logout(activity);
    Intent intent = new Intent(activity, AccountHomeActivity.class);
    // CLEAR_TOP finishes any activities above an existing AccountHomeActivity in the task, and
    // finish then closes the calling activity as well.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }

  public static void cancelSync(Context context) {
    SyncHelper.cancelSync();
  }

  /**
   * 设置Settings状态，设置当前账号到Log.
   */
  public static void login(Context context, AccountInfo accountInfo) {
    // A null account is still passed to the settings; only the log update is skipped for it.
    AccountSettings.getInstance(context).setAccountInfo(accountInfo);
    if (accountInfo != null) {
      LogManager.getInstance().updateAccount(accountInfo);
    }
    cancelSync(context);
    LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("action.LOGIN"));
  }

  public static String getDisplayName(AccountInfo accountInfo) {
    String disPlayName = accountInfo.getNickName();
    if (TextUtils.isEmpty(disPlayName)) {
      disPlayName = accountInfo.getPhoneNumber();
      if (TextUtils.isEmpty(disPlayName)) {
        disPlayName = accountInfo.getEmail();
        if (!TextUtils.isEmpty(disPlayName)) {
          disPlayName = disPlayName.substring(0, disPlayName.indexOf("@"));
        }
      }
      if (TextUtils.isEmpty(disPlayName)) {
        disPlayName = String.format("ID: %s", accountInfo.getAccountId());
      }
    }
    return disPlayName;
  }
}
