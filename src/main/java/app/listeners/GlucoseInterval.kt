package app.listeners

/** Интервал времени со статистикой глюкозы */
data class GlucoseInterval(
    val hour: Int,
    val label: String,
    val timestamp: Long,
    val avgGlucose: Float?,
    val minGlucose: Float?,
    val maxGlucose: Float?,
    val count: Int
) {
    /**
     * The output names the class IntervalData, not GlucoseInterval; null statistics print as "null".
     */
    override fun toString(): String =
        "IntervalData(hour=$hour, label=$label, timestamp=$timestamp, avgGlucose=$avgGlucose, minGlucose=$minGlucose, maxGlucose=$maxGlucose, count=$count)"
}
