/*
 * Creates the app's notification channels each time the helper is constructed. It then builds the
 * ongoing monitoring notification from values passed in plus state read from LocalDataManager when
 * the method is called. The title depends on the glucose value and the monitoring switch, and can
 * carry active insulin. The body carries pen battery, insulin remaining and the last injection. A
 * change to the stored settings or to the last dose shows up the next time the notification is
 * built. The snooze title and the vibration helper serve the alert code that uses this class.
 */
package helpers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import app.data.LocalDataManager
import app.report.DateTimeUtils
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.PenData
import formatting.DoseFormatter

/**
 * Каналы уведомлений приложения и общее для сервисов: постоянное уведомление, вибрация, история.
 */
class NotificationHelper(val context: Context) {
    /**
     * The manager is read once at construction, and both the channel setup in init and callers use
     * it.
     */
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val localDataManager = LocalDataManager(context)

    /**
     * Each entry is channel id, user-visible name and importance. IMPORTANCE_HIGH channels can
     * show heads-up alerts, and IMPORTANCE_LOW channels show silently.
     */
    init {
        // Канал "pen_monitor_channel" создаёт PenMonitorService, "license_check_channel" — LicenseCheckService
        listOf(
            Triple("foreground_service", "Статус мониторинга", NotificationManager.IMPORTANCE_LOW),
            Triple("pen_injection", "Инъекции", NotificationManager.IMPORTANCE_HIGH),
            Triple("pen_cartridge", "Замена картриджа", NotificationManager.IMPORTANCE_HIGH),
            Triple("pen_battery", "Заряд ручки", NotificationManager.IMPORTANCE_HIGH),
            Triple("pen_insulin", "Остаток инсулина", NotificationManager.IMPORTANCE_HIGH),
            Triple("glucose_low", "Низкая глюкоза", NotificationManager.IMPORTANCE_HIGH),
            Triple("glucose_high", "Высокая глюкоза", NotificationManager.IMPORTANCE_HIGH),
            Triple("glucose_rapid", "Быстрое изменение глюкозы", NotificationManager.IMPORTANCE_HIGH),
            Triple("glucose_prolonged", "Длительно высокая глюкоза", NotificationManager.IMPORTANCE_HIGH),
            Triple("glucose_old_data", "Устаревшие данные", NotificationManager.IMPORTANCE_HIGH),
            Triple("error_mode", "Режим ожидания", NotificationManager.IMPORTANCE_LOW),
            Triple("no_internet", "Нет интернета", NotificationManager.IMPORTANCE_DEFAULT),
            Triple("license_expired", "Лицензия", NotificationManager.IMPORTANCE_HIGH)
        ).forEach { (id, name, importance) ->
            notificationManager.createNotificationChannel(NotificationChannel(id, name, importance))
        }
    }

    /**
     * The title reads like "6.2 ммоль/л" followed by the arrow, plus " • Активный: 1.5 ед" when
     * activeInsulin is 1.5.
     */
    fun buildForegroundNotification(glucose: GlucoseData?, pen: PenData?, activeInsulin: Float): Notification {
        val title = StringBuilder()
        // Glucose shows only when a reading exists and monitoring is switched on; otherwise the
        // title falls back to pen monitoring.
        if (glucose != null && localDataManager.isGlucoseMonitoringEnabled()) {
            // String.format uses the default locale, so the decimal separator follows the device.
            // DoseFormatter, by contrast, always uses a dot.
            title.append("${String.format("%.1f", glucose.mmol)} ммоль/л ${glucose.directionArrow}")
        } else {
            title.append("Мониторинг ручки")
        }
        // The check is strict: 0.1 units or less is left out. A value of 2.46 prints as "2.5"
        // through the "#.#" pattern.
        if (activeInsulin > 0.1f) {
            title.append(" • Активный: ${DoseFormatter.formatDose(activeInsulin)} ед")
        }

        val text = StringBuilder(
            if (pen != null) "Заряд: ${pen.battery}% • Остаток: ${DoseFormatter.formatDose(pen.insulinRemaining)} ед"
            else "Ожидание данных"
        )
        val lastDose = localDataManager.getLastKnownDose()
        val lastInjectionTime = localDataManager.getLastInjectionTime()
        // Zero for either value counts as no injection recorded, and the line is skipped.
        if (lastDose > 0f && lastInjectionTime > 0L) {
            text.append("\nПоследняя инъекция: ${DoseFormatter.formatDose(lastDose)} ед в ${DateTimeUtils.format(lastInjectionTime, "dd.MM HH:mm")}")
        }

        // Tapping the notification opens the app's launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Request code 0 together with FLAG_UPDATE_CURRENT means repeated builds reuse one
        // PendingIntent. Android 12 and later require a mutability flag.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // setOngoing keeps the user from swiping the notification away. setOnlyAlertOnce keeps
        // re-posting under the same id from sounding again.
        return NotificationCompat.Builder(context, "pen_monitor_channel")
            .setContentTitle(title.toString())
            .setContentText(text.toString())
            .setStyle(NotificationCompat.BigTextStyle().bigText(text.toString()))
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * The duration is read on every call, so a changed snooze setting shows on the next alert.
     */
    fun getSnoozeActionTitle(): CharSequence = "Отложить на ${localDataManager.getSnoozeDurationMinutes()} мин"

    fun vibrate(durationMs: Long) {
        // VibrationEffect.createOneShot requires a positive duration.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
