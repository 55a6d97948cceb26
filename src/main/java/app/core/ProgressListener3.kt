/*
 * Progress listener whose three callbacks all default to no-ops, so implementers override only
 * what they need.
 */
package app.core

interface ProgressListener3 {
    fun onStateChanged(state : Int) {}
    fun onModeChanged(mode : Int) {}
    fun onRangeUpdate(start : Long, end : Long, total : Long) {}
}
