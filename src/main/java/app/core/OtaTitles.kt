package app.core

/**
 * Marks a method that returns the tracking names (page, action) of the continue click on the
 * earbud firmware update's new-version page: in the notice flow, for the Pro and for the standard
 * earbuds.
 */
annotation class OtaTitles {
    companion object {
        fun noticeTitles(): Pair<String, String> = Pair("ota_notice", "continue")

        fun proTitles(): Pair<String, String> = Pair("pro_ota_notice", "continue")

        fun standardTitles(): Pair<String, String> = Pair("standard_ota_notice", "continue")
    }
}
