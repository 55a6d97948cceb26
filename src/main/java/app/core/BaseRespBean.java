/*
 * Gson maps the JSON keys err_code and err_msg onto these private fields, and toString is their
 * only reader in this class.
 */
package app.core;

public class BaseRespBean {
    @com.google.gson.annotations.SerializedName(value = "err_code")
    private int errCode;
    @com.google.gson.annotations.SerializedName(value = "err_msg")
    private String errMsg;

    @Override
    public String toString() {
        return "BaseRespBean{mErrCode=" + this.errCode + ", mErrMsg='" + this.errMsg + '\'' + '}';
    }
}
