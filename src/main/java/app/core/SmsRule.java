package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

/**
 * One SMS extraction rule: a message is taken when its sender matches number_rule and its body
 * matches msg_rule (both whole-text regular expressions).
 */
public class SmsRule {
    @SerializedName("rule_id")
    public String ruleId;
    @SerializedName("number_rule")
    public String numberRule;
    @SerializedName("msg_rule")
    public String msgRule;

    public boolean matches(String address, String body) {
        return address != null && body != null
                && Pattern.compile(numberRule).matcher(address).matches()
                && Pattern.compile(msgRule, Pattern.DOTALL).matcher(body).matches();
    }
}
