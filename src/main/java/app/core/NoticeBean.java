package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The payload of a watch alarm push: the kid it is about and its text.
 */
public class NoticeBean implements JsonBean {
    public String kidsId;
    public String body;
}
