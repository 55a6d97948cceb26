package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 读取用户的账号信息，存储同步时间和短信提取规则
 */

public class SmsRulePrefs {

    public static final String KEY_SMS_RULE_LIST = "sms_rules";

    public static final String KEY_SYNC_TIME = "sync_time";

    public static long getSyncTime(final Context context) {
        // Default when never set is now minus 30 days, so a first sync looks back 30 days. The
        // default is recomputed on every call.
        return getPrefs(context).getLong(KEY_SYNC_TIME, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
    }

    public static void setSyncTime(final Context context, final long time) {
        getPrefs(context).edit().putLong(KEY_SYNC_TIME, time).apply();
    }

    public static SharedPreferences getPrefs(final Context context) {
        return context.getSharedPreferences("rules", Context.MODE_PRIVATE);
    }

    public static List<SmsRule> getSmsRules(final Context context) {
        final String ruleString = getPrefs(context).getString(KEY_SMS_RULE_LIST, null);
        // A missing or empty stored value falls back to the built-in list with rule ids "1" and
        // "2". A stored list replaces these defaults entirely.
        final String content = TextUtils.isEmpty(ruleString) ? "[{\"msg_rule\":\".*(起飞|航班|机场|酒店|客栈|商务|旅馆|宾馆|旅店|支付|余额|验证|流量).*\",\"number_rule\":\"106.*\",\"rule_id\":\"1\"},{\"msg_rule\":\".*\",\"number_rule\":\"12306.*\",\"rule_id\":\"2\"}]" : ruleString;
        return GsonUtils.fromJsonList(content, SmsRule.class);
    }

    public static void setSmsRules(final Context context, final String content) {
        // Stored unchecked and only parsed on read, so malformed JSON surfaces in getSmsRules.
        getPrefs(context).edit().putString(KEY_SMS_RULE_LIST, content).apply();
    }

    public static String getUserPhone(final Context context) {
        String phoneNumber = AccountSettings.getInstance(context).getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            // With no phone number, the device id is used in its place.
            phoneNumber = DeviceIdUtil.getDeviceId(context);
        }
        return phoneNumber;
    }
}
