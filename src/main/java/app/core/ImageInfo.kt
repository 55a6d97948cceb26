/*
 * JSON bean for an image entry: a class name, raw image bytes, an image URL and a package name.
 * Only the class name and the bytes have getters.
 */
package app.core

import com.torsazo.android.common.json.JsonBean

class Image : JsonBean {
    @JsonField("class_name")
    private var className: String? = null

    @JsonField("image")
    private var image: ByteArray? = null

    @JsonField("image_url")
    private var imageUrl: String? = null

    @JsonField("pkg_name")
    private var pkgName: String? = null

    fun getClassName(): String? {
        return this.className
    }

    fun getImage(): ByteArray? {
        return this.image
    }

    override fun toString(): String {
        // contentToString lists every byte, so large images produce long strings.
        return "Image(className=$className, image=${image?.contentToString()}, imageUrl=$imageUrl, pkgName=$pkgName)"
    }


}
