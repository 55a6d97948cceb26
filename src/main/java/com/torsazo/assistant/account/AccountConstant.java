package com.torsazo.assistant.account;

/**
 * Constants of the account module.
 */
public class AccountConstant {
    /**
     * The property that holds the app id registered with WeChat; the app is given none of its own.
     */
    public static final String WECHAT_APP_ID_PROPERTY = "companion.wechat.app_id";

    /** The user's sex; the ordinal is what profiles store. */
    public enum Sex {
        MALE,
        FEMALE
    }

    /** The WeChat app id used for sharing, or an empty string when none is set. */
    public static String getWechatAppId() {
        return System.getProperty(WECHAT_APP_ID_PROPERTY, "");
    }
}
