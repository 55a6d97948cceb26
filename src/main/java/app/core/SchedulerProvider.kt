/*
 * A lazily created singleton whose getInstance is @Synchronized; it returns the io scheduler from
 * ThreadSchedulers and the main-thread scheduler from SchedulerHolder.
 */
package app.core

class SchedulerProvider {
    fun io(): rx.Scheduler = ThreadSchedulers.io()

    fun mainThread(): rx.Scheduler = SchedulerHolder.mainThread()

    companion object {
        private var instance: SchedulerProvider? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SchedulerProvider {
            if (instance == null) {
                instance = SchedulerProvider()
            }
            return instance!!
        }
    }
}
