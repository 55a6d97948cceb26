package com.torsazo.ticcare.common.model.bean;

import com.torsazo.android.common.json.JsonBean;

/**
 * The care cloud's answer to /attention/i_care (the users I care for); the callers read no field
 * of it.
 */
public class ICareResponse implements JsonBean {
}
