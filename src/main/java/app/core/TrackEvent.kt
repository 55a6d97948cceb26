package app.core

/** Tracking names (event, page) of a successful earbud rename, by model. */
object TrackEvent {
    fun proEvent(): Pair<String, String> = Pair("update_name", "pro_update_name")

    fun standardEvent(): Pair<String, String> = Pair("update_name", "standard_update_name")
}
