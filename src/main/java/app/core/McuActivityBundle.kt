/*
 * Pairs optional health stats with a step goal. getDataValue returns the rounded total for a type,
 * or 0 when there are no stats.
 */
package app.core

import com.torsazo.health.core.data.pojo.DataType

data class McuActivityBundle constructor(
    private val data: HealthDataStats?,
    val stepGoal: Int,
) {
    fun getDataValue(dataType: DataType) = data?.getTotalRounded(dataType) ?: 0
}
