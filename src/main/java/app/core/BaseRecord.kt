/*
 * An open subclass of BaseModel with no members of its own.
 */
package app.core

open class BaseRecord : BaseModel()
