package com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2;

import android.util.Log;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;

/**
 * Events carried by V1 and V2 notification packets, each linked to the feature that handles it.
 */
public enum V1V2NotificationEvent {

    VMU_PACKET(Feature.DFU, 0x0012),

    /**
     * -1 and -2 are markers, not received ids. valueOf(-1) gives NOT_IMPLEMENTED and valueOf(-2)
     * gives NOT_A_NOTIFICATION.
     */
    NOT_IMPLEMENTED(Feature.NOT_IMPLEMENTED, -1),
    NOT_A_NOTIFICATION(Feature.NOT_IMPLEMENTED, -2)
    ;

    /**
     * <p>The list of values.</p>
     */
    private static final V1V2NotificationEvent[] VALUES = V1V2NotificationEvent.values();

    /**
     * <p>Gets the list of supported notification events associated to the feature given.</p>
     *
     * @param feature The feature for which to retrieve the list of supported event.
     * @return The list of supported events.
     */
    public static V1V2NotificationEvent[] getEvents(Feature feature) {
        // A null feature throws NullPointerException here. Every feature other than DFU gets an
        // empty array, never null.
        switch (feature) {
            case DFU:
                return new V1V2NotificationEvent[] { VMU_PACKET };
            default:
                return new V1V2NotificationEvent[0];
        }
    }

    /**
     * <p>Gets the V1 or V2 event associated to the identifier given.</p>
     *
     * @param eventId The identifier of the notification event.
     *
     * @return The event.
     */
    public static V1V2NotificationEvent valueOf(int eventId) {
        for (V1V2NotificationEvent event : VALUES) {
            if (event.eventId == eventId) {
                return event;
            }
        }
        // Unknown ids are logged and mapped to NOT_IMPLEMENTED instead of throwing.
        Log.w(V1V2NotificationEvent.class.getSimpleName(),
                "[valueOf] Unimplemented event: eventId=" + eventId);
        return NOT_IMPLEMENTED;
    }

    /**
     * <p>The feature associated to this event.</p>
     */
    private final Feature feature;

    /**
     * <p>The value identifying this event.</p>
     */
    private final int eventId;

    /**
     * <p>Initialises this event.</p>
     *
     * @param feature The feature associated to this event.
     * @param eventId The identifier associated to this event.
     */
    V1V2NotificationEvent(Feature feature, int eventId) {
        this.feature = feature;
        this.eventId = eventId;
    }

    /**
     * <p>Gets the feature associated to this event.</p>
     *
     * @return The feature associated to this event.
     */
    public Feature getFeature() {
        return feature;
    }

    /**
     * <p>Gets the value identifying this event.</p>
     *
     * @return The value.
     */
    public int getValue() {
        return eventId;
    }
}
