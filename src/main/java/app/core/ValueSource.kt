package app.core

/**
 * A source of values of type T.
 */
interface ValueSource<out T>

/**
 * The value of a source that yields no data.
 */
typealias UnitValue = Unit
