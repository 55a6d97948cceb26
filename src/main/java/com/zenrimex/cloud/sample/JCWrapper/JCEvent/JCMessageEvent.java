package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCMessageChannelItem;

public class JCMessageEvent extends JCEvent {
    /** True for an update of a message sent, false for a message received. */
    public final boolean isSend;
    public final JCMessageChannelItem messageItem;

    public JCMessageEvent(boolean isSend, JCMessageChannelItem messageItem) {
        super(EventType.MESSAGE);
        this.isSend = isSend;
        this.messageItem = messageItem;
    }
}
