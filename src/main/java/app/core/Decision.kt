package app.core

/**
 * A step that decides an outcome for the object it acts on (BasicAtomic decides once and keeps
 * it); getAtomicOp names the operation the step belongs to.
 */
abstract class Decision {
    abstract fun getAtomicOp(): Decision

    abstract fun decide(affected: Any?): Any?
}
