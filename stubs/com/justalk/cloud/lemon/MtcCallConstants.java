/*
 * Stand-in for the JusTalk native call engine's names (a native VoIP service that cannot be had
 * here): each notification and key is named by its own name.
 */
package com.justalk.cloud.lemon;

public interface MtcCallConstants {
    String MtcCallAlertTypeKey = "MtcCallAlertTypeKey";
    String MtcCallAlertedNotification = "MtcCallAlertedNotification";
    String MtcCallBodyKey = "MtcCallBodyKey";
    String MtcCallConnectingNotification = "MtcCallConnectingNotification";
    String MtcCallDataNameKey = "MtcCallDataNameKey";
    String MtcCallDataValueKey = "MtcCallDataValueKey";
    String MtcCallDescriptionKey = "MtcCallDescriptionKey";
    String MtcCallDidTermNotification = "MtcCallDidTermNotification";
    String MtcCallIdKey = "MtcCallIdKey";
    String MtcCallIncomingNotification = "MtcCallIncomingNotification";
    String MtcCallInfoReceivedNotification = "MtcCallInfoReceivedNotification";
    String MtcCallIsSendKey = "MtcCallIsSendKey";
    String MtcCallIsVideoKey = "MtcCallIsVideoKey";
    String MtcCallMissedNotification = "MtcCallMissedNotification";
    String MtcCallNetworkStatusChangedNotification = "MtcCallNetworkStatusChangedNotification";
    String MtcCallNetworkStatusKey = "MtcCallNetworkStatusKey";
    String MtcCallPeerNameKey = "MtcCallPeerNameKey";
    String MtcCallPeerUriKey = "MtcCallPeerUriKey";
    String MtcCallReceiveCurBitRateKey = "MtcCallReceiveCurBitRateKey";
    String MtcCallReceiveJitterKey = "MtcCallReceiveJitterKey";
    String MtcCallReceiveLostRatioKey = "MtcCallReceiveLostRatioKey";
    String MtcCallReceiveRttKey = "MtcCallReceiveRttKey";
    String MtcCallServerIdKey = "MtcCallServerIdKey";
    String MtcCallStartTimeKey = "MtcCallStartTimeKey";
    String MtcCallStatusCodeKey = "MtcCallStatusCodeKey";
    String MtcCallStreamDataReceivedNotification = "MtcCallStreamDataReceivedNotification";
    String MtcCallTalkingNotification = "MtcCallTalkingNotification";
    String MtcCallTermedNotification = "MtcCallTermedNotification";
    String MtcCallTryingNotification = "MtcCallTryingNotification";
    String MtcCallVideoReceiveStatusChangedNotification = "MtcCallVideoReceiveStatusChangedNotification";
    String MtcCallVideoStatusKey = "MtcCallVideoStatusKey";
    String MtcUserDataKey = "MtcUserDataKey";
}
