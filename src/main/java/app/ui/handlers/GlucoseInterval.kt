/*
 * Holds one hourly bucket of glucose readings, with nullable average, minimum and maximum values
 * and a reading count; equality and copy come from the data class.
 */
package app.ui.handlers

data class GlucoseInterval(
    val hour: Int,
    val label: String,
    val timestamp: Long,
    val avgGlucose: Float?,
    val minGlucose: Float?,
    val maxGlucose: Float?,
    val count: Int
) {
    // Printed under the IntervalData name
    override fun toString(): String =
        "IntervalData(hour=$hour, label=$label, timestamp=$timestamp, avgGlucose=$avgGlucose, " +
            "minGlucose=$minGlucose, maxGlucose=$maxGlucose, count=$count)"
}
