/*
 * Routes a tap on a settings menu entry: fields 0 to 6 and 8 each open a fixed settings screen, 7
 * opens a time zone picker dialog instead, and any other value opens the about screen. The picker
 * pairs zone ids with display labels and preselects the entry that matches AppGlobals.timeZoneId.
 * It passes the list and the activity to TimeZonePickListener, which is the dialog's item click
 * handler.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.report.AppGlobals
import com.dalretec.diamicropen.ui.screens.AboutAppActivity
import com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import com.dalretec.diamicropen.ui.screens.BackgroundSettingsActivity
import com.dalretec.diamicropen.ui.screens.ConnectionSettingsActivity
import com.dalretec.diamicropen.ui.screens.ExportDataActivity
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity
import com.dalretec.diamicropen.ui.screens.SettingsMenuActivity
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity

class SettingsMenuClickListener(
    val activity: SettingsMenuActivity,
    val field: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (field) {
            0 -> activity.startActivity(Intent(activity, ApiSettingsActivity::class.java))
            1 -> activity.startActivity(Intent(activity, NotificationsSettingsActivity::class.java))
            2 -> activity.startActivity(Intent(activity, GlucoseSettingsActivity::class.java))
            3 -> activity.startActivity(Intent(activity, ActiveInsulinSettingsActivity::class.java))
            4 -> activity.startActivity(Intent(activity, ConnectionSettingsActivity::class.java))
            5 -> activity.startActivity(Intent(activity, WidgetSettingsActivity::class.java))
            6 -> activity.startActivity(Intent(activity, BackgroundSettingsActivity::class.java))
            // The ids are standard IANA zone names, and each label shows a fixed UTC offset that
            // is display text only.
            7 -> {
                // A null zone id means the system time zone is used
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
                    "Asia/Tashkent" to "Ташкент (UTC+5)"
                )
                val current = AppGlobals.timeZoneId
                // A null stored id matches the first entry and gives index 0. An id not in the
                // list makes indexOfFirst return -1, which is coerced to 0, so the automatic entry
                // is preselected. Example: "Asia/Omsk" gives index 6.
                val checked = zones.indexOfFirst { it.first == current }.coerceAtLeast(0)

                // The labels array is built from the zones list in the same order, so an index
                // reported by the dialog maps back to the matching zone id. The cancel button has
                // no handler and only dismisses the dialog.
                AlertDialog.Builder(activity)
                    .setTitle("Часовой пояс")
                    .setSingleChoiceItems(
                        zones.map { it.second }.toTypedArray(), checked,
                        TimeZonePickListener(zones, activity)
                    )
                    .setNegativeButton("Отмена", null)
                    .show()
            }

            8 -> activity.startActivity(Intent(activity, ExportDataActivity::class.java))
            else -> activity.startActivity(Intent(activity, AboutAppActivity::class.java))
        }
    }
}
