/*
 * Base type for JSON responses that carry a status, an error message and an error code.
 */
package app.core

import com.torsazo.android.common.json.JsonBean

abstract class BaseResponse : JsonBean {
    @JsonField("status")
    private var status: String? = null

    @JsonField("err_msg")
    private var errorMsg: String? = null

    @JsonField("err_code")
    private var errorCode: Int? = null

    fun isSuccess(): Boolean {
        // A null error code does not equal zero, so a response with no code counts as a failure.
        return errorCode?.toInt() == 0
    }

}
