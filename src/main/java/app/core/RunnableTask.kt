package app.core

class Task2(
    private val block: Runnable,
    time: Long,
    client: TaskContext
) : TimedTask(time, client) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String {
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
