package app.core

import com.torsazo.android.common.json.JsonBean

class BoxCardBean(
    @JsonKey("boxType") var boxType: Int? = null,
    @JsonKey("card") var card: String? = null,
) : JsonBean {

    /**
     * Excluded from JSON in both directions, so it must be set in code after parsing.
     */
    @JsonExpose(serialize = false, deserialize = false)
    var data: ValueHolder2<*>? = null
}
