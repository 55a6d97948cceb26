package app.core;

import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.json.JsonBean;

/**
 * The care cloud's answer to a change (add or remove a care link, data-share switch); 0 in
 * err_code means the change was made. The care scan screen reads it.
 */
public class AccountResponse implements JsonBean {
    @SerializedName("err_code")
    public int errCode;
}
