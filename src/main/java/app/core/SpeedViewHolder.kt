/*
 * A RecyclerView row that shows a speed chart and the max and average speed lines. Its four views
 * are looked up once at construction. bindSpeedData fills them from a HealthShareData object. When
 * an auto sport has no sport data, it hides the summary and returns. Otherwise it runs
 * HeartRateAnalyser over the data and reading, gives the chart the min, max and current speed, and
 * writes the two text lines, using the invalid string variants when the data is empty.
 */
package app.core

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.R
import com.torsazo.fitness.core.data.pojo.SportDataType
import com.torsazo.health.companion.sport.view.SpeedView

class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val summaryLayout: RelativeLayout
    val speedView: SpeedView
    val maxSpeedText: TextView
    val averageSpeedText: TextView

    init {
        summaryLayout = itemView.findViewById(R.id.speed_summary)
        speedView = itemView.findViewById(R.id.speed_diagram)
        maxSpeedText = itemView.findViewById(R.id.speed_max)
        averageSpeedText = itemView.findViewById(R.id.speed_average)
    }

    fun bindSpeedData(context: Context, healthShareData: HealthShareData) {
        val sportData = healthShareData.getSportData()
        val speedReading = healthShareData.getSpeedReading()
        val currentSpeed = healthShareData.getCurrentSpeed()
        // maxSpeed holds the isMetric() flag and is used only to pick the unit string through
        // SportFormatter.getUnit.
        val maxSpeed = healthShareData.isMetric()
        val resources = context.resources
        val isEmpty = ListUtils.isEmpty(sportData)

        // Empty data for a sport that is not an auto sport still binds, so it shows the chart and
        // the invalid texts.
        if (isEmpty && healthShareData.getSportType().isAutoSport()) {
            summaryLayout.visibility = View.GONE
            return
        }
        HeartRateAnalyser.analyse(sportData, speedReading)
        speedView.setData(
            sportData,
            speedReading.minSpeed, speedReading.maxSpeed, currentSpeed
        )
        val formattedSpeed = SportFormatter.getUnit(
            resources, maxSpeed, SportDataType.Speed
        )
        // With empty data, only the unit fills the invalid string; otherwise the max speed goes
        // through NumberUtils.round while the average is passed as it is.
        val maxSpeedInfo =
            if (isEmpty) context.getString(R.string.health_sport_detail_speed_max_invalid, formattedSpeed) else context.getString(
                R.string.health_sport_detail_speed_max,
                NumberUtils.round(speedReading.maxSpeed), formattedSpeed
            )
        maxSpeedText.setText(maxSpeedInfo)
        val averageSpeedInfo =
            if (isEmpty) context.getString(R.string.health_sport_detail_speed_average_invalid, formattedSpeed) else context.getString(
                R.string.health_sport_detail_speed_average,
                speedReading.averageSpeed, formattedSpeed
            )
        averageSpeedText.setText(averageSpeedInfo)
    }
}
