/*
 * Writes one verbose log line with a snapshot of this process's memory, but only when logging is
 * enabled. The line covers Dalvik heap figures, Java runtime limits, native heap sizes and the
 * summed totals from Debug.MemoryInfo. Byte counts are passed through formatMegabytes. The
 * per-field Dalvik and native PSS and dirty values are printed raw, in the kilobytes the platform
 * reports.
 */
package app.core;

import android.os.Debug;

public class MemoryLogger {

    public static void logMemoryInfo() {
        if (!Logger2.isLoggable()) {
            return;
        }
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        // Fills the object in place with the current process's figures, and the fields are read
        // only after this call.
        Debug.getMemoryInfo(memoryInfo);
        LogUtils3.v(
                "MemoryInfo{"
                        + "dalvik{dalvikPss:"
                        + memoryInfo.dalvikPss
                        + ",dalvikPrivateDirty:"
                        + memoryInfo.dalvikPrivateDirty
                        + ",dalvikSharedDirty:"
                        + memoryInfo.dalvikSharedDirty
                        + ",maxMemory:"
                        + formatMegabytes(Runtime.getRuntime().maxMemory())
                        + ",freeMemory:"
                        + formatMegabytes(Runtime.getRuntime().freeMemory())
                        + ",totalMemory:"
                        + formatMegabytes(Runtime.getRuntime().totalMemory())
                        + ",}"
                        + ", native{nativePss:"
                        + memoryInfo.nativePss
                        + ",nativePrivateDirty:"
                        + memoryInfo.nativePrivateDirty
                        + ",nativeSharedDirty:"
                        + memoryInfo.nativeSharedDirty
                        + ",nativeHeapSize:"
                        + formatMegabytes(Debug.getNativeHeapSize())
                        + ",nativeHeapAllocatedSize:"
                        + formatMegabytes(Debug.getNativeHeapAllocatedSize())
                        + ",nativeHeapFreeSize:"
                        + formatMegabytes(Debug.getNativeHeapFreeSize())
                        + ",}"
                        + ", total{totalPrivateClean:"
                        + formatMegabytes(memoryInfo.getTotalPrivateClean() * 1024L)
                        + ",totalPrivateDirty:"
                        + formatMegabytes(memoryInfo.getTotalPrivateDirty() * 1024L)
                        + ",totalPss:"
                        + formatMegabytes(memoryInfo.getTotalPss() * 1024L)
                        + ",totalSharedClean:"
                        + formatMegabytes(memoryInfo.getTotalSharedClean() * 1024L)
                        + ",totalSharedDirty:"
                        + formatMegabytes(memoryInfo.getTotalSharedDirty() * 1024L)
                        + ",totalSwappablePss:"
                        + formatMegabytes(memoryInfo.getTotalSwappablePss() * 1024L)
                        + ",}"
                        + "}");
    }

    /**
     * Divides a byte count by 1024 twice as a double and keeps the fraction. For example,
     * 5,242,880 bytes gives "5.0M" and 1,572,864 gives "1.5M".
     */
    public static String formatMegabytes(long memory) {
        return (memory / 1024.D / 1024.D) + "M";
    }

}
