/*
 * Scheduler task that wraps a Runnable together with its submission time and task context.
 */
package app.core

import kotlinx.coroutines.scheduling.Task
import kotlinx.coroutines.scheduling.TaskContext

internal class Task2(
    private val block: Runnable,
    time: Long,
    client: TaskContext
) : Task(time, client) {
    override fun run() {
        try {
            block.run()
        } finally {
            // The finally block makes sure the task context is notified after the block runs, even
            // when it throws.
            taskContext.afterTask()
        }
    }

    override fun toString(): String {
        // Renders as the task's class name and hash, then the submission time and context, for
        // example Task[Foo@1a2b, 123, ctx].
        return buildString {
            append("Task[")
            append(block.simpleNameOf())
            append('@')
            append(block.hexIdentityHash())
            append(", ")
            append(submissionTime)
            append(", ")
            append(taskContext)
            append(']')
        }
    }
}
