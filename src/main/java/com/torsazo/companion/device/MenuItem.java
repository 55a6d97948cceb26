/*
 * Serializable data holder for one menu entry: title, description, two icon resource ids, a flag
 * defaulting to true and a click listener.
 */
package com.torsazo.companion.device;

import android.view.View;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

public class MenuItem implements JsonBean, Serializable {
    public String title;
    public String desc;
    public int iconRes;
    public int entryIconRes;
    public boolean isEndable = true;
    public View.OnClickListener onClick;
}
