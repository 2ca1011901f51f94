/*
 * Serves many MainActivity buttons with one View.OnClickListener class, each instance fixed to a
 * single action by branch. Branches 0 to 6, 8 and 9 only start another screen and return, and
 * branches 5 and 9 both open InjectionGraphActivity. Branch 10 asks for confirmation in a dialog
 * whose positive button is handled by MainDialogClickListener branch 3. Branch 7 and every value
 * not listed acknowledge a warning block in the same way: they store a flag and a timestamp in the
 * activity's SharedPreferences, hide the acknowledge button, cancel a notification, grey out the
 * block's text and show a toast.
 */
package app.listeners

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity
import com.dalretec.diamicropen.ui.screens.MainActivity

/**
 * Button click actions in [MainActivity].
 *
 * @param branch selects which button's action runs
 */
class MainViewClickListener(
    private val activity: MainActivity,
    private val branch: Int
) : android.view.View.OnClickListener {


    /**
     * The clicked view v is not used, so the action depends only on the branch given at
     * construction.
     */
    override fun onClick(v: android.view.View) {
        when (branch) {
            0 -> {
                val intent = Intent(activity, ApiSettingsActivity::class.java)
                activity.startActivity(intent)
                return
            }
            1 -> {
                val intent = Intent(activity, com.dalretec.diamicropen.ui.screens.SettingsMenuActivity::class.java)
                activity.startActivity(intent)
                return
            }
            2 -> {
                val intent = Intent(activity, com.dalretec.diamicropen.ui.screens.NotificationLogActivity::class.java)
                activity.startActivity(intent)
                return
            }
            3 -> {
                val settingsIntent = Intent(activity, com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity::class.java)
                activity.startActivity(settingsIntent)
                return
            }
            4 -> {
                val statsIntent = Intent(activity, com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity::class.java)
                activity.startActivity(statsIntent)
                return
            }
            5 -> {
                val insulinStatsIntent = Intent(activity, com.dalretec.diamicropen.ui.screens.InjectionGraphActivity::class.java)
                activity.startActivity(insulinStatsIntent)
                return
            }
            6 -> {
                val activeInsulinStatsIntent = Intent(activity, com.dalretec.diamicropen.ui.screens.ActiveInsulinStatsActivity::class.java)
                activity.startActivity(activeInsulinStatsIntent)
                return
            }
            7 -> {
                // Both keys go into one editor, so the flag and its time are stored together.
                // apply writes to disk asynchronously, and the in-memory prefs see the values at
                // once.
                activity.prefs.prefs.edit()
                .putBoolean("error_mode_acknowledged", true)
                .putLong("error_mode_acknowledge_time", System.currentTimeMillis())
                .apply()

            Log.d("LocalDataManager", "Error mode acknowledged by user")

            // HIDE error mode button immediately
            activity.acknowledgeErrorModeButton.visibility = android.view.View.GONE

            // Cancel error mode notification
            val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id must match the one the error-mode notification was posted with.
            // NotificationManager.cancel does nothing if no notification with that id is showing.
            notificationManager.cancel(500)

            // UPDATE text to show push is disabled but block remains visible
            activity.errorModeTime.text = "🔕 Push-уведомления отключены. Ожидание восстановления связи..."
            // Only the button is hidden. The error block and its text stay on screen, now greyed.
            activity.errorModeTime.setTextColor(android.graphics.Color.parseColor("#8E8E93"))  // Gray color

            android.widget.Toast.makeText(
                activity,
                "Push-уведомления отключены. Блок остаётся для контроля.",
                android.widget.Toast.LENGTH_LONG
            ).show()

            Log.d("MainActivity", "Error mode acknowledged - push disabled, block remains visible")
            }
            8 -> {
                val intent = Intent(activity, GlucoseImpactActivity::class.java)
                activity.startActivity(intent)
                return
            }
            9 -> {
                val intent = Intent(activity, InjectionGraphActivity::class.java)
                activity.startActivity(intent)
                return
            }
            10 -> {
            // Passing null for Cancel just dismisses the dialog and leaves tracking as it was.
            AlertDialog.Builder(activity)
                .setTitle("Контроль эффективности инсулина")
                .setMessage("Включить отслеживание изменения глюкозы после каждой инъекции?\n\n" +
                        "• Записывается кривая изменения глюкозы\n" +
                        "• Показывается эффективность инсулина\n" +
                        "• Помогает понять: мало или много ввели")
                .setPositiveButton("Включить", MainDialogClickListener(activity, 3))
                .setNegativeButton("Отмена", null)
                .show()
            }
            else -> {
                // Acknowledge notification
            activity.prefs.prefs.edit()
            .putBoolean("old_data_acknowledged", true)
            .putLong("old_data_acknowledge_time", System.currentTimeMillis())
            .apply()

        // The else branch catches every branch value without its own case, including negative ones
        // and values above 10, and acknowledges the old-data warning using its own pair of
        // preference keys.
        Log.d("LocalDataManager", "Old data acknowledged by user")

        // HIDE button immediately
        activity.acknowledgeOldDataButton.visibility = android.view.View.GONE

        // Cancel notification
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification id 300 is separate from the 500 used for error mode, so acknowledging one
        // warning leaves the other's notification in place.
        notificationManager.cancel(300)

        // UPDATE text to show push is disabled but block remains visible
        activity.oldDataTime.text = "🔕 Push-уведомления отключены. Данные всё ещё не поступают."
        activity.oldDataTime.setTextColor(android.graphics.Color.parseColor("#8E8E93"))  // Gray color

        android.widget.Toast.makeText(
            activity,
            "Push-уведомления отключены. Блок остаётся для контроля.",
            android.widget.Toast.LENGTH_LONG
        ).show()

        // As in branch 7, the old-data block stays visible for monitoring, and only its push
        // notification and acknowledge button are removed.
        Log.d("MainActivity", "Old data acknowledged - push disabled, block remains visible")
            }
        }
    }
}
