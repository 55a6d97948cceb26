/*
 * Delivers the answer to a conference query under CONFERENCE_QUERY. It carries the operation id, a
 * result flag, a reason code and the channel query info, all stored unchanged from the
 * constructor.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCMediaChannelQueryInfo;

public class JCConfQueryEvent extends JCEvent {
    public final int operationId;
    public final boolean result;
    public final int reason;
    public final JCMediaChannelQueryInfo queryInfo;

    public JCConfQueryEvent(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo) {
        super(EventType.CONFERENCE_QUERY);
        this.operationId = operationId;
        this.result = result;
        this.reason = reason;
        this.queryInfo = queryInfo;
    }
}
