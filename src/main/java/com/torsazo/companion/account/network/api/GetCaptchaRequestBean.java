package com.torsazo.companion.account.network.api;

/**
 * Asks the account server to send a captcha by SMS to a phone number, for the given use (e.g.
 * "bind"); the reply parses into ResponseBean.
 */
public class GetCaptchaRequestBean extends RequestBean<ResponseBean> {
    private String phone;
    private String type;

    @Override
    public String restMethod() {
        return "captcha";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
