/*
 * Holds one account record that fastjson fills from the server's JSON. parseFrom converts a
 * JSONObject into a new instance, and the plain getter and setter pairs are the bean properties
 * fastjson works through. The class keeps no other state and checks no value, so a key the JSON
 * lacks leaves its field null.
 */
package com.torsazo.companion.account.network.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in account as the account server describes it.
 */
public class AccountInfo {
    /**
     * The JSONField names map the server's snake_case keys onto these camelCase fields, so a field
     * can be renamed freely, but changing a name string stops that value from being read.
     */
    @JSONField(name = "account_id")
    private String accountId;
    /**
     * wwid and email carry no annotation, so fastjson matches them by the field's own name;
     * renaming either field also changes the JSON key it reads.
     */
    private String wwid;
    @JSONField(name = "session_id")
    private String sessionId;
    @JSONField(name = "nick_name")
    private String nickName;
    @JSONField(name = "phone_number")
    private String phoneNumber;
    private String email;
    @JSONField(name = "head_url")
    private String headUrl;
    @JSONField(name = "referral_code")
    private String referralCode;

    /** Reads the account from the result of a sign-in or account query; null gives null. */
    public static AccountInfo parseFrom(JSONObject result) {
        // toJavaObject builds a fresh AccountInfo each call, so the caller owns the result and
        // later changes to result do not reach it.
        return result == null ? null : result.toJavaObject(AccountInfo.class);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getWwid() {
        return wwid;
    }

    public void setWwid(String wwid) {
        this.wwid = wwid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
