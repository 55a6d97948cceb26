package app.core;

import com.tinnotech.penblesdk.entity.BleFile;

import java.util.ArrayList;

/** The recordings on the recorder, gathered from the pages of its file-list replies (26). */
public class FileRecordInfo {
    public final ArrayList<BleFile> files = new ArrayList<>();

    public ArrayList<BleFile> getFiles() {
        return files;
    }
}
