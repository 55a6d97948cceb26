/*
 * Holds a JSON-serializable pair of an int hashcode and a long time, with a full constructor and
 * an empty one.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class AdStatus implements JsonBean {
    public int hashcode;
    public long time;

    @Override
    public String toString() {
        return "AdStatus{hashcode=" + this.hashcode + ", time=" + this.time + '}';
    }

    public AdStatus(int hashcode, long time) {
        this.hashcode = hashcode;
        this.time = time;
    }

    public AdStatus() {
    }
}
