package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The payload of a video call push: the watch's wwid and the caller's name.
 */
public class VideoCallBean implements JsonBean {
    public String wwid;
    public String name;
}
