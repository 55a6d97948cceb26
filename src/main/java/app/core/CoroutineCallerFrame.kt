/*
 * Links a frame to its caller's frame, with null where the chain ends.
 */
package app.core

public interface CoroutineCallerFrame {
    public abstract val callerFrame: CoroutineCallerFrame?
}
