package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The payload of the watch's push about an SMS it received: the kid and the message text.
 */
public class SmsBean implements JsonBean {
    public String kids_id;
    public String msg;
}
