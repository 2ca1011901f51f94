/*
 * Reports whether exact alarms may be scheduled and opens the system page where the user grants
 * that right. Below Android 12 (API 31) the check is always true and the request does nothing,
 * because AlarmManager.canScheduleExactAlarms exists only from that level.
 */
package alarm

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Точные будильники: до Android 12 разрешение не нужно, с Android 12 его выдаёт пользователь.
 */
object ExactAlarmHelper {

    fun canScheduleExactAlarms(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return alarmManager.canScheduleExactAlarms()
    }

    fun requestPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        // The package: URI opens the exact-alarm setting for this app itself rather than a general
        // list.
        activity.startActivity(
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${activity.packageName}"))
        )
    }
}
