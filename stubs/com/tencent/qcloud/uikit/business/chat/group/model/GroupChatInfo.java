package com.tencent.qcloud.uikit.business.chat.group.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM UI kit's group chat info (an outside chat service that can't be had
 * here): the members of the group chat.
 */
public class GroupChatInfo {
    private final List<GroupMemberInfo> memberDetails = new ArrayList<>();

    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public int getMemberCount() {
        return memberDetails.size();
    }
}
