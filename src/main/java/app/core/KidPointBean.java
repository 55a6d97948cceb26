/*
 * A JsonBean holding a kid id, a point type, an int type code and an untyped payload.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.view.PointType;

public class KidPointBean implements JsonBean {
    public Object data;
    /**
     * Starts false for every new bean.
     */
    public boolean isDataSetted = false;
    public String kidId;
    public PointType pointType;
    public int type;
}
