package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The care cloud's answer to a change (add or remove a care link, data-share switch); the callers
 * read no field of it.
 */
public class AccountResponse implements JsonBean {
}
