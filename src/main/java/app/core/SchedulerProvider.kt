package app.core

class SchedulerProvider {
    fun getIoScheduler(): rx.Scheduler = ThreadSchedulers.io()

    fun getMainScheduler(): rx.Scheduler = SchedulerHolder.mainThread()

    companion object {
        private var instance: SchedulerProvider? = null

        // This is a lazily created singleton. @Synchronized stops concurrent first calls from
        // creating two instances.
        @Synchronized
        fun getInstance(): SchedulerProvider {
            if (instance == null) {
                instance = SchedulerProvider()
            }
            return instance!!
        }
    }
}
