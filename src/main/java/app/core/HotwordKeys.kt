package app.core

/** Tracking names (event, page) of switching the earbuds' hotword on or off. */
object HotwordKeys {
    fun switchOnEvent(): Pair<String, String> = Pair("hotword_on", "pro_hotword")

    fun switchOffEvent(): Pair<String, String> = Pair("hotword_off", "pro_hotword")
}
