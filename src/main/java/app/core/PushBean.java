/*
 * Plain JSON bean of six public string fields; toString wraps each value in single quotes, so a
 * null field appears as 'null'.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class PushBean implements JsonBean {
    public String phone;
    public String relation;
    public String kids_id;
    public String msg;
    public String nick;
    public String wwid;

    @Override
    public String toString() {
        return "PushBean{" +
                "phone='" + phone + '\'' +
                ", relation='" + relation + '\'' +
                ", kids_id='" + kids_id + '\'' +
                ", msg='" + msg + '\'' +
                ", nick='" + nick + '\'' +
                ", wwid='" + wwid + '\'' +
                '}';
    }
}
