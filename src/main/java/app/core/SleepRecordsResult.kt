/*
 * Wraps a collection of sleep records and a sync time in a value holder, and adds a mutable
 * selection flag.
 */
package app.core

import com.torsazo.sleep.data.pojo.SleepRecord

class SleepRecordsResult(
    sleepRecords: Collection<SleepRecord>,
    syncTime: Int
) : ValueHolder2<Collection<SleepRecord>>(sleepRecords, syncTime) {
    private var selected: Boolean = false

    override fun hasRecords(): Boolean {
        val value = getData()
        // Null data and an empty collection both count as having no records.
        return value != null && value.isNotEmpty()
    }

    fun isSelected(): Boolean {
        return selected
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
