package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * Fields marked JsonField use the given name as their JSON key.
 */
public class LoginRequest implements JsonBean{

    public String email;
    public String username;
    public String phone;
    public String password;
    public String uid;
    public String usage;
    public String captcha;
    @JsonField("captcha_type")
    public String captchatype;
    @JsonField("thirdparty_type")
    public String thirdpartytype;
}
