package com.tencent.qcloud.uikit.business.chat.group.model;

/**
 * Stand-in for the Tencent IM UI kit's group member (an outside chat service that can't be had
 * here): the member's IM account.
 */
public class GroupMemberInfo {
    private final String account;

    public GroupMemberInfo(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
