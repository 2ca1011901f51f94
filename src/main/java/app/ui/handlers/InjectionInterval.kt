/*
 * Holds one hourly bucket of injections: total and average dose and the injection count, printed
 * under the IntervalData name.
 */
package app.ui.handlers

data class InjectionInterval(
    val hour: Int,
    val label: String,
    val timestamp: Long,
    val totalDose: Float,
    val injectionCount: Int,
    val avgDose: Float
) {
    // Printed under the IntervalData name
    override fun toString(): String =
        "IntervalData(hour=$hour, label=$label, timestamp=$timestamp, totalDose=$totalDose, " +
            "injectionCount=$injectionCount, avgDose=$avgDose)"
}
