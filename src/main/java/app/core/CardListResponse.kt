/*
 * Gson fills cardList from the JSON "cardList" array, leaving it null when the key is absent.
 */
package app.core

import com.google.gson.annotations.SerializedName

class CardListResponse : BaseResponse() {
    @SerializedName("cardList")
    val cardList: List<BoxCardBean>? = null
}
