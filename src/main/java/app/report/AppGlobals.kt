/*
 * Keeps the chosen time zone in memory for formatting code. setCurrent writes or removes the
 * stored id and then calls load, so the fields always match what was just saved.
 */
package app.report

import android.content.Context
import android.content.SharedPreferences
import java.util.TimeZone

/**
 * Выбранный пользователем часовой пояс (ключ time_zone_id в diamicropen_prefs); null — системный.
 */
object AppGlobals {
    @JvmField
    var timeZoneId: String? = null

    @JvmField
    var timeZone: TimeZone = TimeZone.getDefault()

    @JvmStatic
    fun load(prefs: SharedPreferences) {
        // A blank stored id counts as unset, so timeZone falls back to the device default.
        timeZoneId = prefs.getString("time_zone_id", null)?.takeIf { it.isNotBlank() }
        timeZone = timeZoneId?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    }

    fun setCurrent(context: Context, id: String?) {
        val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
        if (id.isNullOrBlank()) {
            prefs.edit().remove("time_zone_id").apply()
        } else {
            prefs.edit().putString("time_zone_id", id).apply()
        }
        load(prefs)
    }
}
