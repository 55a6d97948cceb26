/*
 * Stand-in for the JusTalk native call engine's names (a native VoIP service that cannot be had
 * here): each notification and key is named by its own name.
 */
package com.justalk.cloud.lemon;

public interface MtcImConstants {
    String MtcImCategoryKey = "MtcImCategoryKey";
    String MtcImDisplayNameKey = "MtcImDisplayNameKey";
    String MtcImInfoContentKey = "MtcImInfoContentKey";
    String MtcImInfoDidReceiveNotification = "MtcImInfoDidReceiveNotification";
    String MtcImInfoTypeKey = "MtcImInfoTypeKey";
    String MtcImLabelKey = "MtcImLabelKey";
    String MtcImMsgIdKey = "MtcImMsgIdKey";
    String MtcImSendInfoDidFailNotification = "MtcImSendInfoDidFailNotification";
    String MtcImSendInfoOkNotification = "MtcImSendInfoOkNotification";
    String MtcImTimeKey = "MtcImTimeKey";
    String MtcImUserDataKey = "MtcImUserDataKey";
    String MtcImUserUriKey = "MtcImUserUriKey";
}
