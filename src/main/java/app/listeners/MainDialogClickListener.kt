/*
 * Handles dialog button presses in MainActivity, where the constructor's branch, not the pressed
 * button, decides the action. The branches snooze a low or high alert through the activity's
 * prefs, open ApiSettingsActivity, finish the activity, or turn on glucose impact tracking. Any
 * branch value outside 0 to 4 snoozes the high alert.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import com.dalretec.diamicropen.ui.screens.MainActivity

/**
 * Dialog button actions in [MainActivity].
 *
 * @param branch selects which action runs
 */
class MainDialogClickListener(
    private val activity: MainActivity,
    private val branch: Int
) : DialogInterface.OnClickListener {

    /**
     * which is ignored, so one instance attached to several buttons of a dialog runs the same
     * action for each of them.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (branch) {
            0 -> {
                activity.prefs.snoozeLowAlert()
                Toast.makeText(activity, "Тревога отложена", Toast.LENGTH_SHORT).show()
            }

            // Open API settings and close the main screen
            1 -> {
                val intent = android.content.Intent(activity,
                    com.dalretec.diamicropen.ui.screens.ApiSettingsActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }

            2 -> {
                activity.finish()
            }

            // Enable glucose impact tracking
            3 -> {
                // Tracking is switched on first, so the insulin section is redrawn after the state
                // change.
                activity.glucoseImpactManager.setEnabled(true)
                activity.updateInsulinSection()
                Toast.makeText(activity, "Контроль включен", Toast.LENGTH_SHORT).show()
            }

            4 -> {
                // Unlike branch 1, the main activity is not finished here, so Back returns to it.
                val intent = Intent(activity, ApiSettingsActivity::class.java)
                activity.startActivity(intent)
            }

            else -> {
                activity.prefs.snoozeHighAlert()
                Toast.makeText(activity, "Тревога отложена", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
