package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Names of the recorder's recordings. A recording is known by its start time in seconds: that is
 * its file id on the cloud, and its opus file on the phone is "<seconds>.opus". Its display name
 * is the start time as a date.
 */
object FileNameFormatter {
    private const val RECORD_SUFFIX = ".opus"

    /** The phone's opus file of the recording that started at these milliseconds. */
    fun toRecordFileName(timeMillis: Long): String = (timeMillis / 1000L).toString() + RECORD_SUFFIX

    /** The recording's name as the user sees it: its start, to the second. */
    fun toDisplayName(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))

    /** The cloud's id of the recording that started at these seconds. */
    fun toFileId(timeSeconds: Long): String = timeSeconds.toString()

    /** The file id of an opus file named by [toRecordFileName]. */
    fun fileIdFromName(name: String): String = name.removeSuffix(RECORD_SUFFIX)

    /** A byte count in the largest unit that keeps it at 1 or more: "512 B", "1.5 KB", "3.2 GB". */
    fun formatSize(bytes: Long): String {
        if (bytes < 1024L) {
            return "$bytes B"
        }
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024.0 && unit < units.size - 1) {
            value /= 1024.0
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    /** Seconds as hours, minutes and seconds: "01:02:03". */
    fun formatDuration(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L)

    /** A moment as date and time, to the minute or (withSeconds) to the second. */
    fun formatTime(timeMillis: Long, withSeconds: Boolean): String =
        SimpleDateFormat(if (withSeconds) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd HH:mm", Locale.getDefault())
            .format(Date(timeMillis))
}
