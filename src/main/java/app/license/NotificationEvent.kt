package app.license

/**
 * Событие уведомления.
 */
data class NotificationEvent(
    val type: NotificationType,
    val title: String,
    val message: String
)
