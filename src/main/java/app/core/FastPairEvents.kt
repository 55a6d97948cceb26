package app.core

/**
 * The earbud popups' analytics names: each pair is (button, page).
 */
object FastPairEvents {
    private const val PAGE = "fast_pair"

    @JvmStatic
    fun getStandardPair(): Pair<String, String> = Pair("standard_fast_pair_click", PAGE)

    @JvmStatic
    fun getProPair(): Pair<String, String> = Pair("pro_fast_pair_click", PAGE)

    @JvmStatic
    fun getStandardClose(): Pair<String, String> = Pair("standard_fast_pair_close", PAGE)

    @JvmStatic
    fun getProClose(): Pair<String, String> = Pair("pro_fast_pair_close", PAGE)

    /** Models other than the standard and Pro earbuds. */
    @JvmStatic
    fun getProPlus(): Pair<String, String> = Pair("pro_plus_fast_pair", PAGE)
}
