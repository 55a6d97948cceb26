package app.core;

import com.google.gson.annotations.SerializedName;

import com.torsazo.android.common.json.JsonBean;

/**
 * Fields marked SerializedName use the given name as their JSON key.
 */
public class LoginRequest implements JsonBean{

    public String email;
    public String username;
    public String phone;
    public String password;
    public String uid;
    public String usage;
    public String captcha;
    @SerializedName("captcha_type")
    public String captchatype;
    @SerializedName("thirdparty_type")
    public String thirdpartytype;
}
