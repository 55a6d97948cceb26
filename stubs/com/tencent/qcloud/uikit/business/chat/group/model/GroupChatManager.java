package com.tencent.qcloud.uikit.business.chat.group.model;

/**
 * Stand-in for the Tencent IM UI kit's group chat manager (an outside chat service that can't be
 * had here): holds the group chat that is open, if any; none is, as no IM service runs here.
 */
public class GroupChatManager {
    private static final GroupChatManager INSTANCE = new GroupChatManager();

    private GroupChatInfo currentChatInfo;

    public static GroupChatManager getInstance() {
        return INSTANCE;
    }

    public GroupChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }
}
