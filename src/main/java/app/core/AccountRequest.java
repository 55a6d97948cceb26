package app.core;

import com.torsazo.android.common.json.JsonBean;

public class AccountRequest implements JsonBean {
    public String appkey;

    public String phone;
    public String email;
    public String password;
    public String region;
    public boolean agree;
    @JsonField("need_captcha")
    public boolean needCaptcha;
    @JsonField("captcha_type")
    public String captchaType;
    public String captcha;
}
