package app.core

/**
 * A reference to a class, kept as its Java class.
 */
interface ClassRef {
    val jClass: Class<*>
}
