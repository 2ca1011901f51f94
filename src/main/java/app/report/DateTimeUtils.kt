package app.report

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    // Время показывается в часовом поясе, выбранном в настройках
    fun format(timeMillis: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = AppGlobals.timeZone
        return format.format(Date(timeMillis))
    }

    /**
     * Разбирает дату сервера "yyyy-MM-dd HH:mm:ss"; пустая или нечитаемая строка даёт null.
     */
    fun parseCreatedAt(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value)?.time
        } catch (e: ParseException) {
            null
        }
    }
}
