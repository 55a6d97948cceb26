/*
 * Holds a user id, email and type as a JSON-mappable bean.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class AccountInfo2 implements JsonBean {
    public String uid;
    public String email;
    public String type;
}
