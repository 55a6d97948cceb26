/*
 * Fills one list row with a workout's heart-rate data from a HealthShareData. The row holds a
 * chart and three texts: average, improve time and loss weight time. Samples are copied and passed
 * through HeartRateAnalyser before reaching the chart together with the summary's time and
 * heart-rate bounds and the max step. Whether the sample list is empty decides whether the texts
 * show values or their invalid strings.
 */
package app.core

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torsazo.companion.R
import com.torsazo.health.companion.sport.view.HeartRateView

class HeartRateViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val heartRateView: HeartRateView = itemView.findViewById(R.id.heartRateDiagram)
    val improveTextView: TextView = itemView.findViewById(R.id.heartRateImprove)
    val loseWeightTextView: TextView = itemView.findViewById(R.id.heartRateLossweight)
    val averageTextView: TextView = itemView.findViewById(R.id.heart_rate_average)

    fun bindHealthData(context: Context, healthShareData: HealthShareData) {
        val heartRates: List<HeartRateSample> = healthShareData.heartRates
        val age: Int = healthShareData.age
        val sportSummary: SportSummary = healthShareData.sportSummary
        val maxStep: Int = healthShareData.maxStep
        val averageHeartRate: Int = healthShareData.averageHeartRate

        // A non-positive average shows the invalid string. For example, 0 gives the invalid text
        // and 72 is formatted into the average string.
        averageTextView.text = (
            if (averageHeartRate <= 0) context.getString(R.string.health_sport_detail_heartrate_average_invalid)
            else context.getString(
                R.string.health_sport_detail_heartrate_average,
                averageHeartRate
            )) ?.toString() ?: ""
        // This single emptiness check drives the chart data and both time texts below.
        val isHeartRateEmpty = ListUtils.isEmpty(heartRates)
        val processedHeartRates: List<HeartRateSample> = if (isHeartRateEmpty) ArrayList()
        else {
            // The samples are copied into a new ArrayList, so the analyser works on that copy and
            // never on the list held by healthShareData.
            val uiHeartRates = ArrayList(heartRates)
            HeartRateAnalyser.analyseHeartRate(
                uiHeartRates,
                age,
                sportSummary
            )
        }
        // With no samples the chart gets an empty list, but it still receives the summary's start,
        // end and heart-rate bounds.
        heartRateView.setData(
            processedHeartRates,
            age,
            sportSummary.startTime,
            sportSummary.endTime,
            sportSummary.minHeartRate,
            sportSummary.maxHeartRate,
            maxStep,
        )
        // With no samples, the improve and loss weight texts show their invalid strings whatever
        // the summary's times hold.
        improveTextView.text = (if (isHeartRateEmpty) context.getString(R.string.health_sport_detail_heartrate_improve_time_invalid)
        else context.getString(R.string.health_sport_detail_heartrate_improve_time, sportSummary.improveTime))?.toString() ?: ""
        loseWeightTextView.text = (if (isHeartRateEmpty) context.getString(R.string.health_sport_detail_heartrate_lossWeight_time_invalid)
        else context.getString(R.string.health_sport_detail_heartrate_lossWeight_time, sportSummary.lossWeightTime))?.toString() ?: ""
    }
}
