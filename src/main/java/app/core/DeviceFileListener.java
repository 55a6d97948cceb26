package app.core;

import com.tinnotech.penblesdk.entity.BleFile;

import java.util.ArrayList;

/**
 * Hears the recorder's file list: a file added or deleted on the device, the whole list as the
 * device reports it, and the list after a sync. A listener overrides only what it needs.
 */
public interface DeviceFileListener {
    default void onFileChanged(BleFile bleFile, boolean deleted) {
    }

    default void onFilesListed(ArrayList<BleFile> files) {
    }

    default void onFilesSynced(ArrayList<BleFile> files) {
    }
}
