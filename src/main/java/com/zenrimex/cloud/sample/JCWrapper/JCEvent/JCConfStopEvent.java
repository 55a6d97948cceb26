/*
 * Reports the result flag and reason code of a conference stop as a CONFERENCE_STOP event.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

public class JCConfStopEvent extends JCEvent {
    public final boolean result;
    public final int reason;

    public JCConfStopEvent(boolean result, int reason) {
        super(EventType.CONFERENCE_STOP);
        this.result = result;
        this.reason = reason;
    }
}
