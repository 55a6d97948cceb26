/*
 * A Gson-mapped bean holding a box type and a card string, plus a data field that @Expose marks as
 * neither serialized nor deserialized.
 */
package app.core

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import com.torsazo.android.common.json.JsonBean

class BoxCardBean(
    @SerializedName("boxType") var boxType: Int? = null,
    @SerializedName("card") var card: String? = null,
) : JsonBean {

    /**
     * Set only in code, never from JSON.
     */
    @Expose(serialize = false, deserialize = false)
    var data: ValueHolder2<*>? = null
}
