package app.license

/**
 * Порядок важен: сначала низкие, затем высокие уровни.
 */
enum class AlertType {
    LOW,
    CRITICAL_LOW,
    HIGH,
    CRITICAL_HIGH
}
