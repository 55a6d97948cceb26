/*
 * An open subclass of BaseFeature with no members of its own.
 */
package app.core

open class DefaultFeature : BaseFeature()
