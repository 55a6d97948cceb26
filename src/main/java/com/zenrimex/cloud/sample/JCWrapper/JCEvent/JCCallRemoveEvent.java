/*
 * Reports that a call was removed, under CALL_REMOVE. It holds the removed call item, a numeric
 * reason and a description, all fixed when the event is built.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCCallItem;

public class JCCallRemoveEvent extends JCEvent {
    public final JCCallItem callItem;
    public final int reason;
    public final String description;

    public JCCallRemoveEvent(JCCallItem callItem, int reason, String description) {
        super(EventType.CALL_REMOVE);
        this.callItem = callItem;
        this.reason = reason;
        this.description = description;
    }
}
