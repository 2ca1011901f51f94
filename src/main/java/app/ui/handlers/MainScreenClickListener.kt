/*
 * Handles clicks on the main screen, where one listener class serves many buttons and index picks
 * the action. Most indices open another screen from MainActivity, and index 10 asks for
 * confirmation before enabling tracking of glucose after each injection. Index 7, and any index
 * outside 0 to 10, acknowledge an alert: each stores a flag with its time in preferences, hides
 * the acknowledge button, cancels the alert's notification and replaces the status text, while the
 * status block stays on screen.
 */
package app.ui.handlers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity
import com.dalretec.diamicropen.ui.screens.ActiveInsulinStatsActivity
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity
import com.dalretec.diamicropen.ui.screens.MainActivity
import com.dalretec.diamicropen.ui.screens.NotificationLogActivity
import com.dalretec.diamicropen.ui.screens.SettingsMenuActivity

class MainScreenClickListener(
    val owner: MainActivity,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = owner
        // Indices 5 and 9 both open InjectionGraphActivity, so two buttons lead to the same
        // screen.
        when (index) {
            // Each navigation case starts a new activity with an explicit intent and leaves
            // MainActivity in the back stack.
            0 -> activity.startActivity(Intent(activity, ApiSettingsActivity::class.java))
            1 -> activity.startActivity(Intent(activity, SettingsMenuActivity::class.java))
            2 -> activity.startActivity(Intent(activity, NotificationLogActivity::class.java))
            3 -> activity.startActivity(Intent(activity, ActiveInsulinSettingsActivity::class.java))
            4 -> activity.startActivity(Intent(activity, GlucoseStatsActivity::class.java))
            5 -> activity.startActivity(Intent(activity, InjectionGraphActivity::class.java))
            6 -> activity.startActivity(Intent(activity, ActiveInsulinStatsActivity::class.java))

            7 -> {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so later reads see the flag and its time right away.
                activity.prefs.preferences
                    .edit()
                    .putBoolean("error_mode_acknowledged", true)
                    .putLong("error_mode_acknowledge_time", System.currentTimeMillis())
                    .apply()

                Log.d("LocalDataManager", "Error mode acknowledged by user")

                // Only the acknowledge button is hidden, and the block itself stays. Cancelling id
                // 500 removes that notification if it is shown and does nothing otherwise.
                activity.acknowledgeErrorModeButton.visibility = View.GONE
                (activity.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                    .cancel(500)

                activity.errorModeTime.text =
                    "🔕 Push-уведомления отключены. Ожидание восстановления связи..."
                activity.errorModeTime.setTextColor(Color.parseColor("#8E8E93"))

                Toast.makeText(
                    activity,
                    "Push-уведомления отключены. Блок остаётся для контроля.",
                    Toast.LENGTH_LONG
                ).show()

                Log.d("MainActivity", "Error mode acknowledged - push disabled, block remains visible")
            }

            8 -> activity.startActivity(Intent(activity, GlucoseImpactActivity::class.java))
            9 -> activity.startActivity(Intent(activity, InjectionGraphActivity::class.java))
            10 -> {
                // The positive button hands the work to MainDialogClickListener with index 3. The
                // negative button has a null listener, so declining only closes the dialog and
                // changes nothing.
                AlertDialog.Builder(activity)
                    .setTitle("Контроль эффективности инсулина")
                    .setMessage(
                        "Включить отслеживание изменения глюкозы после каждой инъекции?\n\n" +
                                "• Записывается кривая изменения глюкозы\n" +
                                "• Показывается эффективность инсулина\n" +
                                "• Помогает понять: мало или много ввели"
                    )
                    .setPositiveButton(
                        "Включить",
                        MainDialogClickListener(activity, 3)
                    )
                    .setNegativeButton("Отмена", null)
                    .show()
            }

            else -> {
                // Any index not matched above, not just 11, acknowledges old data the same way as
                // index 7, but with the old_data keys, notification id 300 and the old-data views.
                activity.prefs.preferences
                    .edit()
                    .putBoolean("old_data_acknowledged", true)
                    .putLong("old_data_acknowledge_time", System.currentTimeMillis())
                    .apply()

                Log.d("LocalDataManager", "Old data acknowledged by user")

                activity.acknowledgeOldDataButton.visibility = View.GONE
                (activity.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                    .cancel(300)

                activity.oldDataTime.text =
                    "🔕 Push-уведомления отключены. Данные всё ещё не поступают."
                activity.oldDataTime.setTextColor(Color.parseColor("#8E8E93"))

                Toast.makeText(
                    activity,
                    "Push-уведомления отключены. Блок остаётся для контроля.",
                    Toast.LENGTH_LONG
                ).show()

                Log.d("MainActivity", "Old data acknowledged - push disabled, block remains visible")
            }
        }
    }
}
