/*
 * Maps the "obj" field, marked by the JsonField annotation, into obj, which stays null when the
 * field is absent.
 */
package app.core

class ObjectResponse : BaseResponse() {

    @JsonField("obj")
    val obj: ObjectData? = null
}
