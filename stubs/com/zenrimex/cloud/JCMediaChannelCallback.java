/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

public interface JCMediaChannelCallback {
    void onMediaChannelStateChange(int state, int oldState);

    void onMediaChannelPropertyChange();

    void onJoin(boolean result, int reason, String channelId);

    void onLeave(int reason, String channelId);

    void onStop(boolean result, int reason);

    void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo);

    void onParticipantJoin(JCMediaChannelParticipant participant);

    void onParticipantLeft(JCMediaChannelParticipant participant);

    void onParticipantUpdate(JCMediaChannelParticipant participant);

    void onMessageReceive(String type, String content, String fromUserId);

    void onInviteSipUserResult(int operationId, boolean result, int reason);
}
