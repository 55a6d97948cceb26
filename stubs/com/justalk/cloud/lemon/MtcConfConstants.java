/*
 * Stand-in for the JusTalk native call engine's names (a native VoIP service that cannot be had
 * here): each notification and key is named by its own name.
 */
package com.justalk.cloud.lemon;

public interface MtcConfConstants {
    String MtcConfBypassDataReceivedNotification = "MtcConfBypassDataReceivedNotification";
    String MtcConfCancelReservationDidFailNotification = "MtcConfCancelReservationDidFailNotification";
    String MtcConfCancelReservationOkNotification = "MtcConfCancelReservationOkNotification";
    String MtcConfCapacityKey = "MtcConfCapacityKey";
    String MtcConfClientCountKey = "MtcConfClientCountKey";
    String MtcConfDataContentKey = "MtcConfDataContentKey";
    String MtcConfDataKey = "MtcConfDataKey";
    String MtcConfDataReceivedNotification = "MtcConfDataReceivedNotification";
    String MtcConfDataTypeKey = "MtcConfDataTypeKey";
    String MtcConfDetailReasonKey = "MtcConfDetailReasonKey";
    String MtcConfDidLeaveNotification = "MtcConfDidLeaveNotification";
    String MtcConfDisplayNameKey = "MtcConfDisplayNameKey";
    String MtcConfErrorNotification = "MtcConfErrorNotification";
    String MtcConfEventKey = "MtcConfEventKey";
    String MtcConfIdKey = "MtcConfIdKey";
    String MtcConfIsVideoKey = "MtcConfIsVideoKey";
    String MtcConfJoinDidFailNotification = "MtcConfJoinDidFailNotification";
    String MtcConfJoinOkNotification = "MtcConfJoinOkNotification";
    String MtcConfJoinedNotification = "MtcConfJoinedNotification";
    String MtcConfLeavedNotification = "MtcConfLeavedNotification";
    String MtcConfMemberListKey = "MtcConfMemberListKey";
    String MtcConfNumberKey = "MtcConfNumberKey";
    String MtcConfParticipantChangedNotification = "MtcConfParticipantChangedNotification";
    String MtcConfPartpLstKey = "MtcConfPartpLstKey";
    String MtcConfPartpVolumeLstKey = "MtcConfPartpVolumeLstKey";
    String MtcConfPropertyChangedNotfication = "MtcConfPropertyChangedNotfication";
    String MtcConfQualityGradeKey = "MtcConfQualityGradeKey";
    String MtcConfQueryDidFailNotification = "MtcConfQueryDidFailNotification";
    String MtcConfQueryOkNotification = "MtcConfQueryOkNotification";
    String MtcConfReasonKey = "MtcConfReasonKey";
    String MtcConfRoleKey = "MtcConfRoleKey";
    String MtcConfScreenUserKey = "MtcConfScreenUserKey";
    String MtcConfStateKey = "MtcConfStateKey";
    String MtcConfTextKey = "MtcConfTextKey";
    String MtcConfTextReceivedNotification = "MtcConfTextReceivedNotification";
    String MtcConfTitleKey = "MtcConfTitleKey";
    String MtcConfUserUriKey = "MtcConfUserUriKey";
    String MtcConfVideoSquareKey = "MtcConfVideoSquareKey";
    String MtcConfViewModeKey = "MtcConfViewModeKey";
    String MtcConfVolumeChangedNotification = "MtcConfVolumeChangedNotification";
    String MtcConfVolumeKey = "MtcConfVolumeKey";
    String MtcRegionDescKey = "MtcRegionDescKey";
    String MtcRegionIdKey = "MtcRegionIdKey";
    String MtcRegionNameKey = "MtcRegionNameKey";
}
