/*
 * Holds two medal icon resource ids and a start and end color; resolveStartColor and
 * resolveEndColor turn the stored colors into values through ColorUtils.getColor for the given
 * Context.
 */
package app.core

import android.content.Context

data class WeeklyTheme(val uncompletedMedalIconResId: Int, val completedMedalIconResId: Int, val startColor: Int, val endColor: Int) {
    fun resolveStartColor(context: Context): Int = ColorUtils.getColor(context, startColor)
    fun resolveEndColor(context: Context): Int = ColorUtils.getColor(context, endColor)
}
