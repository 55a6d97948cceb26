package com.torsazo.companion.account.network.api;

/**
 * Binds a phone number to the signed-in account with the captcha sent to it, for the given use
 * (e.g. "bind"); the reply parses into ResponseBean.
 */
public class BindAccountRequestBean extends RequestBean<ResponseBean> {
    private String phone;
    private String usage;
    private String captcha;

    @Override
    public String restMethod() {
        return "bind";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
