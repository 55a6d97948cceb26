/*
 * An Extension2 that reports the thread given to its constructor as its owner.
 */
package app.core

class ThreadDispatcher(public val thread: Thread) : Extension2() {
    override fun ownerThread(): Thread = thread
}
