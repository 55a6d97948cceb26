package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

/**
 * What JCManager posts on the event bus when the call client, a call or a conference changes.
 */
public class JCEvent {

    public enum EventType {
        LOGIN,
        LOGOUT,
        CLIENT_STATE_CHANGE,
        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_UI,
        CALL_MESSAGE_RECEIVED,
        CONFERENCE_JOIN,
        CONFERENCE_LEAVE,
        CONFERENCE_STOP,
        CONFERENCE_QUERY,
        CONFERENCE_PARTP_JOIN,
        CONFERENCE_PARTP_LEAVE,
        CONFERENCE_PARTP_UPDATE,
        CONFERENCE_PROP_CHANGE,
        CONFERENCE_MESSAGE_RECEIVED,
        MESSAGE,
        ACCOUNT_QUERY_USER_STATUS,
    }

    private final EventType mEventType;

    public JCEvent(EventType eventType) {
        this.mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
