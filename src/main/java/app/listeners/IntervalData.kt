/*
 * An immutable per-hour record with a label, timestamp, total dose, injection count and average
 * dose.
 */
package app.listeners

data class IntervalData(
    val hour: Int,
    val label: String,
    val timestamp: Long,
    val totalDose: Float,
    val injectionCount: Int,
    val avgDose: Float
)
