/*
 * Carries a login's result flag and reason code under the LOGIN event type.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

public class JCLoginEvent extends JCEvent {
    public final boolean result;
    public final int reason;

    public JCLoginEvent(boolean result, int reason) {
        super(EventType.LOGIN);
        this.result = result;
        this.reason = reason;
    }
}
