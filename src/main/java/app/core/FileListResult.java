package app.core;

import com.tinnotech.penblesdk.entity.BleFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Message type 11 on the recorder's Wi-Fi channel, a page of the recorder's recordings: each one's
 * start time ("session"), size ("length") and audio channels ("channels") in "files", and whether
 * this is the last page ("last", 1).
 */
public class FileListResult extends BasePacket {
    public final ArrayList<BleFile> files = new ArrayList<>();
    public boolean last;

    public FileListResult(byte[] data) {
        super(data);
        if (json != null) {
            JSONArray list = json.optJSONArray("files");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject file = list.optJSONObject(i);
                files.add(new BleFile(file.optLong("session"), file.optLong("length"), file.optInt("channels", 1)));
            }
            last = json.optInt("last") == 1;
        }
    }

    public ArrayList<BleFile> getFiles() {
        return files;
    }

    @Override
    public int getType() {
        return 11;
    }
}
