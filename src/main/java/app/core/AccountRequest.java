/*
 * Request body for account calls, serialized through Gson; the two annotated flags map to the
 * snake_case JSON keys need_captcha and captcha_type.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.torsazo.android.common.json.JsonBean;

public class AccountRequest implements JsonBean {
    public String appkey;

    public String phone;
    public String email;
    public String password;
    public String region;
    public boolean agree;
    @SerializedName("need_captcha")
    public boolean needCaptcha;
    @SerializedName("captcha_type")
    public String captchaType;
    public String captcha;
}
