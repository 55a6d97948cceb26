/*
 * Identifies a class by its Java class alone: equality and hash ignore moduleName, and toString
 * notes that Kotlin reflection is unavailable.
 */
package app.core

class ReflectionlessClassRef(override val jClass: Class<*>, val moduleName: String) : ClassRef {
    override fun equals(other: Any?): Boolean {
        if (other !is ReflectionlessClassRef) return false

        return jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return jClass.toString() + " (Kotlin reflection is not available)"
    }
}
