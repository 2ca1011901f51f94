/*
 * Routes a dialog button press on the main screen to the action fixed at construction. The which
 * argument is ignored, so each button needs its own listener instance.
 */
package app.ui.handlers

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import app.report.ServiceStarter
import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity
import com.dalretec.diamicropen.ui.screens.MainActivity

internal class MainDialogClickListener(
    private val activity: MainActivity,
    private val action: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                activity.prefs.snoozeLowAlert()
                Toast.makeText(activity, "Тревога отложена", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                activity.startActivity(Intent(activity, ApiSettingsActivity::class.java))
                // Finishing after starting settings removes the main screen, so going back from
                // settings does not return here. Action 4 opens settings but keeps it.
                activity.finish()
            }
            2 -> activity.finish()
            3 -> {
                activity.glucoseImpactManager.setEnabled(true)
                // This call comes after setEnabled, so it sees the enabled state.
                activity.updateInsulinSection()
                Toast.makeText(activity, "Контроль включен", Toast.LENGTH_SHORT).show()
            }
            4 -> activity.startActivity(Intent(activity, ApiSettingsActivity::class.java))
            5 -> {
                activity.prefs.snoozeHighAlert()
                Toast.makeText(activity, "Тревога отложена", Toast.LENGTH_SHORT).show()
            }
            else -> ServiceStarter.startService(activity)
        }
    }
}
