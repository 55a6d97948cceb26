/*
 * Declares a deferred value type that acts as a ValueSource of UnitValue.
 */
package app.core

interface DeferredValue<V> : ValueSource<UnitValue>
