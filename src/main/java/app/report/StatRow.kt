package app.report

/**
 * Unlike GlucoseInterval, avg, min and max here are never null.
 */
data class StatRow(
    val label: String,
    val avg: Float,
    val min: Float,
    val max: Float,
    val count: Int
)
