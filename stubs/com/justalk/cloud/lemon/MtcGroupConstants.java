/*
 * Stand-in for the JusTalk native call engine's names (a native VoIP service that cannot be had
 * here): each notification and key is named by its own name.
 */
package com.justalk.cloud.lemon;

public interface MtcGroupConstants {
    String MtcGroupChangedNotification = "MtcGroupChangedNotification";
    String MtcGroupCreateDidFailNotification = "MtcGroupCreateDidFailNotification";
    String MtcGroupCreateOkNotification = "MtcGroupCreateOkNotification";
    String MtcGroupRefreshDidFailNotification = "MtcGroupRefreshDidFailNotification";
    String MtcGroupRefreshOkNotification = "MtcGroupRefreshOkNotification";
    String MtcGroupRemoveDidFailNotification = "MtcGroupRemoveDidFailNotification";
    String MtcGroupRemoveOkNotification = "MtcGroupRemoveOkNotification";
    String MtcGroupRemoveRelationDidFailNotification = "MtcGroupRemoveRelationDidFailNotification";
    String MtcGroupRemoveRelationOkNotification = "MtcGroupRemoveRelationOkNotification";
    String MtcGroupSetPropertiesDidFailNotification = "MtcGroupSetPropertiesDidFailNotification";
    String MtcGroupSetPropertiesOkNotification = "MtcGroupSetPropertiesOkNotification";
    String MtcGroupSetRelationsDidFailNotification = "MtcGroupSetRelationsDidFailNotification";
    String MtcGroupSetRelationsOkNotification = "MtcGroupSetRelationsOkNotification";
}
