package com.torsazo.ticcare.common.model.bean;

import com.torsazo.android.common.json.JsonBean;

/**
 * The care cloud's answer to /attention/care_me (the users who care for me); the callers read no
 * field of it.
 */
public class CareMeResponse implements JsonBean {
}
