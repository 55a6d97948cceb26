/*
 * Starts coroutines in cancellable mode through their interceptor, with exceptions thrown during
 * startup routed to the completion continuation. Each starter wraps its work in runSafely. If the
 * block throws, runSafely resumes the given completion with a failure and then rethrows the same
 * exception to the caller.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

// Resumes the completion with the failure and rethrows it to the caller.
private fun <T> Continuation<T>.resumeWithException(exception: Throwable) {
    // The completion is resumed with the failure before the throw, so it sees the error even if
    // the caller catches it.
    resumeWith(Result.failure(exception))
    throw exception
}

private fun <T> Continuation<T>.resumeWithExceptionNow(exception: Throwable) {
    resumeWithException(exception)
}

internal fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) =
        runSafely(fatalCompletion) {
            intercepted().resumeCancellableWith(Result.success(Unit))
        }

public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    runSafely(completion) {
        // The coroutine is created unintercepted and then intercepted, so its first step runs
        // through the dispatcher rather than on the calling stack.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }

/**
 * Exceptions are not swallowed: the completion receives the failure and the caller still sees the
 * throw.
 */
private inline fun runSafely(fatalCompletion: Continuation<*>, block: () -> Unit) {
    return try {
        block()
    } catch (e: Throwable) {
        fatalCompletion.resumeWithExceptionNow(e)
    }
}

@Suppress("NOTHING_TO_INLINE")
private inline fun <R, T> (suspend (R) -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>,
                                                       noinline onCancellation: ((cause: Throwable) -> Unit)? = null) =
    runSafely(completion) {
        // The receiver-taking variant also hands onCancellation to resumeCancellableWith.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    }
