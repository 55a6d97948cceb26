/*
 * Stand-in for the JusTalk native call engine's names (a native VoIP service that cannot be had
 * here): each notification and key is named by its own name.
 */
package com.justalk.cloud.lemon;

public interface MtcFs2Constants {
    String MtcFs2DownloadDidFailNotification = "MtcFs2DownloadDidFailNotification";
    String MtcFs2DownloadOkNotification = "MtcFs2DownloadOkNotification";
    String MtcFs2DownloadProgressNotification = "MtcFs2DownloadProgressNotification";
    String MtcFs2UploadDidFailNotification = "MtcFs2UploadDidFailNotification";
    String MtcFs2UploadOkNotification = "MtcFs2UploadOkNotification";
    String MtcFs2UploadProgressNotification = "MtcFs2UploadProgressNotification";
}
