/*
 * Turns a tap on a settings menu row into navigation. Each listener is built with the hosting
 * settings activity and a fixed integer mode. onClick maps that mode either to starting one
 * settings screen with an explicit intent, or, for mode 9, to an in-place time zone picker whose
 * choice is written to AppGlobals.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.report.AppGlobals
import com.dalretec.diamicropen.ui.screens.AboutAppActivity
import com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import com.dalretec.diamicropen.ui.screens.BackgroundSettingsActivity
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import com.dalretec.diamicropen.ui.screens.ConnectionSettingsActivity
import com.dalretec.diamicropen.ui.screens.ExportDataActivity
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity
import com.dalretec.diamicropen.ui.screens.SettingsMenuActivity
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity

class SettingsMenuClickListener(
    private val activity: SettingsMenuActivity,
    private val mode: Int,
) : View.OnClickListener {
    /**
     * The mode is fixed when the listener is created, so one instance serves one row, and the
     * tapped view is never consulted.
     */
    override fun onClick(v: View) {
        // Modes 0 to 8 each open one screen and 9 opens the picker. Every other value, including
        // negatives, falls through to the export screen.
        when (mode) {
            0 -> activity.startActivity(Intent(activity, ApiSettingsActivity::class.java))
            1 -> activity.startActivity(Intent(activity, BackupRestoreActivity::class.java))
            2 -> activity.startActivity(Intent(activity, AboutAppActivity::class.java))
            3 -> activity.startActivity(Intent(activity, NotificationsSettingsActivity::class.java))
            4 -> activity.startActivity(Intent(activity, GlucoseSettingsActivity::class.java))
            5 -> activity.startActivity(Intent(activity, ActiveInsulinSettingsActivity::class.java))
            6 -> activity.startActivity(Intent(activity, ConnectionSettingsActivity::class.java))
            7 -> activity.startActivity(Intent(activity, WidgetSettingsActivity::class.java))
            8 -> activity.startActivity(Intent(activity, BackgroundSettingsActivity::class.java))
            9 -> {
                // The first entry pairs a null id with the automatic choice, meaning no fixed zone
                // is stored. The rest pair time zone ids with the labels shown, in display order.
                val zones = listOf(
                    null to "Автоматически (системный пояс)",
                    "Europe/Kaliningrad" to "Калининград (UTC+2)",
                    "Europe/Minsk" to "Минск (UTC+3)",
                    "Europe/Moscow" to "Москва (UTC+3)",
                    "Europe/Samara" to "Самара (UTC+4)",
                    "Asia/Yekaterinburg" to "Екатеринбург (UTC+5)",
                    "Asia/Omsk" to "Омск (UTC+6)",
                    "Asia/Novosibirsk" to "Новосибирск (UTC+7)",
                    "Asia/Krasnoyarsk" to "Красноярск (UTC+7)",
                    "Asia/Irkutsk" to "Иркутск (UTC+8)",
                    "Asia/Yakutsk" to "Якутск (UTC+9)",
                    "Asia/Vladivostok" to "Владивосток (UTC+10)",
                    "Asia/Magadan" to "Магадан (UTC+11)",
                    "Asia/Kamchatka" to "Камчатка (UTC+12)",
                    "Asia/Almaty" to "Алматы (UTC+5)",
                    "Asia/Tashkent" to "Ташкент (UTC+5)",
                )
                val names = zones.map { it.second }.toTypedArray()
                val current = AppGlobals.timeZoneId
                // A stored id that is not in the list, such as Europe/Berlin, makes indexOfFirst
                // return -1, which is raised to 0, so the automatic row appears checked. A null
                // stored id matches the first entry directly.
                val checked = zones.indexOfFirst { it.first == current }.coerceAtLeast(0)
                AlertDialog.Builder(activity)
                    .setTitle("Часовой пояс")
                    // TimeZoneChoiceListener saves the pick as soon as a row is tapped, with no
                    // confirm step, and closes the dialog; picking the first row stores null. The
                    // cancel button closes it without saving anything.
                    .setSingleChoiceItems(names, checked, TimeZoneChoiceListener(zones, activity))
                    .setNegativeButton("Отмена", null)
                    .show()
            }
            else -> activity.startActivity(Intent(activity, ExportDataActivity::class.java))
        }
    }
}
