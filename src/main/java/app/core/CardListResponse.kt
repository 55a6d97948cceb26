package app.core

class CardListResponse : BaseResponse() {
    /**
     * Bound to the "cardList" JSON key. It is null by default.
     */
    @JsonField("cardList")
    val cardList: List<BoxCardBean>? = null
}
