package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The care cloud's answer to /data_share/setting (the data-share settings); the callers read no
 * field of it.
 */
public class AvatarResponse implements JsonBean {
}
