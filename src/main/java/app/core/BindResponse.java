/*
 * JSON bean for a bind reply: a flag read from the "binded" key and the bound DeviceItem, both
 * printed by toString.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

public class BindResponse implements JsonBean {
    @JsonField("binded")
    public boolean bind;

    public DeviceItem device;

    @Override
    public String toString() {
        return "BindResponse{" +
                "bind=" + bind +
                ", device=" + device +
                '}';
    }
}
