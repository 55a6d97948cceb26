/*
 * Stand-in for the JusTalk native call engine's names (a native VoIP service that cannot be had
 * here): each notification and key is named by its own name.
 */
package com.justalk.cloud.lemon;

public interface MtcSgwConstants {
    String MtcSgwDeliInviteDidFailNotification = "MtcSgwDeliInviteDidFailNotification";
    String MtcSgwDeliInviteOkNotification = "MtcSgwDeliInviteOkNotification";
}
