package app.license

/**
 * Событие оповещения о глюкозе.
 */
data class GlucoseAlertEvent(
    val type: AlertType,
    val glucoseValue: Float,
    val message: String,
    val timestamp: Long = System.currentTimeMillis()
)
