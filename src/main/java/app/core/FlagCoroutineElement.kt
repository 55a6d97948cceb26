/*
 * Context element with a mutable enabled flag, off by default, found through Key.
 */
package app.core

class FlagCoroutineElement : ContextElement(Key) {

    var enabled: Boolean = false

    companion object Key : ElementContext.Key<FlagCoroutineElement>
}
