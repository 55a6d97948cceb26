/*
 * A JSON bean of three flags; the constructor sets two of them and leaves changeAdmin at its
 * default of false.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class UpdateFlags implements JsonBean{

    public boolean updateFamily;
    public boolean updateConncet;
    public boolean changeAdmin;
    public UpdateFlags(boolean updateFamily, boolean updateConncet){
        this.updateFamily = updateFamily;
        this.updateConncet = updateConncet;
    }
}
