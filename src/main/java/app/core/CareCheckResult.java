package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The care cloud's answer to /attention/check_care (whether a user is cared for); the callers read
 * no field of it.
 */
public class CareCheckResult implements JsonBean {
}
