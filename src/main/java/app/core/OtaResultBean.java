package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The payload of the watch's firmware update result push: 0 is success.
 */
public class OtaResultBean implements JsonBean {
    public int result;
}
