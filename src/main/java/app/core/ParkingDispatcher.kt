/*
 * Wakes its thread with LockSupport.unpark, skipping that when already running on it, and hands
 * delayed tasks to BackgroundExecutor.
 */
package app.core

import java.util.concurrent.locks.LockSupport

abstract class ParkingDispatcher : DispatcherBase() {
    public abstract val thread: Thread

    fun wakeThread() {
        val thread = thread
        if (Thread.currentThread() !== thread) {
            ParkSupport.beforeUnpark()
            LockSupport.unpark(thread)
        }
    }

    fun scheduleResume(
        time: Long,
        task: EventLoopBase.DelayedTask
    ) {
        BackgroundExecutor.schedule(time, task)
    }

}
