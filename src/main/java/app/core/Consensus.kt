/*
 * Makes a one-time decision. The first proposal to win a compare-and-set on the volatile field
 * becomes the value that every later decide call sees. Subclasses supply prepare to build a
 * proposal and completeDecide to act on the agreed outcome.
 */
package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class BasicAtomic<T> : Decision() {
    // Looked up by name through atomicUpdater
    @Volatile
    private var _consensus: Any? = AtomicMarkers.NO_DECISION

    override fun getAtomicOp(): BasicAtomic<*> = this

    // Reaches a decision once, then completes with the agreed value
    @Suppress("UNCHECKED_CAST")
    final override fun decide(affected: Any?): Any? {
        // prepare runs only while the field is undecided. completeDecide runs on every call with
        // the agreed value, even when another thread's proposal won.
        var decision = _consensus
        if (decision === AtomicMarkers.NO_DECISION) {
            decision = tryDecide(prepare(affected as T))
        }
        completeDecide(affected as T, decision)
        return decision
    }

    fun tryDecide(proposal: Any?): Any? {
        val current = _consensus
        if (current !== AtomicMarkers.NO_DECISION) return current
        // If the compare-and-set fails, another thread decided first, so the field is read again
        // to return that thread's value.
        return if (atomicUpdater.compareAndSet(this, AtomicMarkers.NO_DECISION, proposal)) proposal
        else _consensus
    }

    open val delay: Long get() = 0L

    abstract fun completeDecide(affected: T, decision: Any?)

    abstract fun prepare(affected: T): Any?

    companion object {
        // The updater binds to the field by its name string, so renaming _consensus breaks this
        // lookup.
        private val atomicUpdater = AtomicReferenceFieldUpdater.newUpdater(BasicAtomic::class.java, Any::class.java, "_consensus")
    }
}
