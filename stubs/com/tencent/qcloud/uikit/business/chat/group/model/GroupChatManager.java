package com.tencent.qcloud.uikit.business.chat.group.model;

import com.torsazo.tickids.proto.FamilyProto;

import app.core.ClipboardUtil;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.TickidsApi;

/**
 * Stand-in for the Tencent IM UI kit's group chat manager (an outside chat service that can't be
 * had here): holds the group chat that is open, if any. A kid's family group chat holds, as the IM
 * service keeps it, the kid's watch and the family the kids cloud keeps, each by its chat account.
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

    /**
     * Opens the kid's family group chat; its members are known once the kids cloud gives the family.
     */
    public void openGroupChat(String kidsId, String kidIdentifier) {
        currentChatInfo = null;
        TickidsApi.getInstance().getFamilyMembers(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(resp -> {
                    if (resp.getErrCode() == 0) {
                        GroupChatInfo info = new GroupChatInfo();
                        info.getMemberDetails().add(new GroupMemberInfo(kidIdentifier));
                        for (FamilyProto.FamilyMember member : resp.getFamilyMemberListList()) {
                            info.getMemberDetails().add(new GroupMemberInfo(member.getAccid()));
                        }
                        currentChatInfo = info;
                    }
                }, throwable -> { });
    }
}
