/*
 * JSON bean for a token reply. Gson maps err_code and err_msg through SerializedName and the other
 * fields by name. toString prints all four fields, the token included.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.torsazo.android.common.json.JsonBean;

public class TokenResponse implements JsonBean {

    @SerializedName("err_code")
    public int errorCode;

    @SerializedName("err_msg")
    public String errorMessage;

    public String status;

    public String token;

    @Override
    public String toString() {
        String sb = "TokenResponse{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", status='" + status + '\'' +
                ", token='" + token + '\'' +
                '}';
        return sb;
    }
}
