/*
 * Performs the action a dialog button confirms, chosen by action. Action 0 wipes glucose and
 * injection data but keeps the settings, 1 relaunches the app, and 2 logs out by stopping services
 * and erasing everything. Any other value opens the system app-details screen. Actions 0–2 cast
 * the activity to AboutAppActivity and the last to BackgroundSettingsActivity, so passing the
 * wrong activity type throws ClassCastException.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dalretec.diamicropen.service.LicenseCheckService
import com.dalretec.diamicropen.service.PenMonitorService
import com.dalretec.diamicropen.ui.screens.AboutAppActivity
import com.dalretec.diamicropen.ui.screens.BackgroundSettingsActivity
import com.dalretec.diamicropen.ui.screens.LicenseActivity
import insulin.ActiveInsulinManager
import app.data.GlucoseImpactManager

class SettingsDialogListener(
    val activity: AppCompatActivity,
    val action: Int
) : DialogInterface.OnClickListener {

    /**
     * The which argument is ignored: only the action given at construction picks the branch, so
     * one listener instance always does the same thing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            // Every setting must be read before the clear calls below and written back after them.
            // If it were read afterwards, the cleared values would be captured instead.
            0 -> {
                val act = activity as AboutAppActivity
                
                // Remember the user's settings so they survive the data reset
                val savedApiKey = act.prefs.apiKey
                val savedNotifyInjection = act.prefs.isNotifyInjection
                val savedNotifyCartridge = act.prefs.isNotifyCartridge
                val savedNotifyBattery = act.prefs.isNotifyBattery
                val savedNotifyInsulin = act.prefs.isNotifyInsulin
                val savedVibration = act.prefs.isVibrationEnabled
                val savedBatteryThreshold = act.prefs.batteryThreshold
                val savedInsulinThreshold = act.prefs.insulinThreshold
                
                val savedGlucoseMonitoring = act.prefs.isGlucoseMonitoringEnabled
                val savedLowGlucose = act.prefs.lowGlucoseThreshold
                val savedHighGlucose = act.prefs.highGlucoseThreshold
                val savedRapidChangeMonitoring = act.prefs.isRapidChangeMonitoringEnabled()
                val savedRapidChangeThreshold = act.prefs.getRapidChangeThreshold()
                val savedRapidChangeDuration = act.prefs.getRapidChangeDuration()
                val savedRapidRiseNotifications = act.prefs.getRapidRiseNotificationsEnabled()
                val savedRapidFallNotifications = act.prefs.getRapidFallNotificationsEnabled()
                val savedGlucoseDataRetentionDays = act.prefs.getGlucoseDataRetentionDays()
                val savedInjectionDataRetentionDays = act.prefs.getInjectionDataRetentionDays()
                
                val savedSnoozeDuration = act.prefs.getSnoozeDurationMinutes()

                act.prefs.clearGlucoseData()
                act.prefs.clearInjectionData()
                
                // New ActiveInsulinManager and GlucoseImpactManager instances are built on the
                // activity only to call clearAll, and no reference to them is kept.
                ActiveInsulinManager(act).clearAll()
                
                GlucoseImpactManager(act).clearAll()

                // Only the preferences captured above are restored. A setting must appear in both
                // the capture list and this list to survive the reset.
                act.prefs.apiKey = savedApiKey
                act.prefs.isNotifyInjection = savedNotifyInjection
                act.prefs.isNotifyCartridge = savedNotifyCartridge
                act.prefs.isNotifyBattery = savedNotifyBattery
                act.prefs.isNotifyInsulin = savedNotifyInsulin
                act.prefs.isVibrationEnabled = savedVibration
                act.prefs.batteryThreshold = savedBatteryThreshold
                act.prefs.insulinThreshold = savedInsulinThreshold
                
                act.prefs.isGlucoseMonitoringEnabled = savedGlucoseMonitoring
                act.prefs.lowGlucoseThreshold = savedLowGlucose
                act.prefs.highGlucoseThreshold = savedHighGlucose
                act.prefs.setRapidChangeMonitoringEnabled(savedRapidChangeMonitoring)
                act.prefs.setRapidChangeThreshold(savedRapidChangeThreshold)
                act.prefs.setRapidChangeDuration(savedRapidChangeDuration)
                act.prefs.setRapidRiseNotificationsEnabled(savedRapidRiseNotifications)
                act.prefs.setRapidFallNotificationsEnabled(savedRapidFallNotifications)
                act.prefs.setGlucoseDataRetentionDays(savedGlucoseDataRetentionDays)
                act.prefs.setInjectionDataRetentionDays(savedInjectionDataRetentionDays)
                
                act.prefs.setSnoozeDurationMinutes(savedSnoozeDuration)

                Toast.makeText(act, "Данные сброшены. Настройки сохранены.", Toast.LENGTH_LONG).show()
            }
            
            // Restart: looks up this package's launch intent, starts it, then ends the process.
            1 -> {
                val act = activity as AboutAppActivity
                val intent = act.packageManager.getLaunchIntentForPackage(act.packageName)
                // getLaunchIntentForPackage may return null, so the flags are added only when an
                // intent was found.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                act.startActivity(intent)
                // Runtime.exit(0) ends the current process right after the launch request, so
                // nothing after it runs and all in-memory state is discarded.
                Runtime.getRuntime().exit(0)
            }
            
            // Logout: the two services are stopped before any data is cleared, so they are no
            // longer running while it is erased.
            2 -> {
                val act = activity as AboutAppActivity
                
                act.stopService(Intent(act, LicenseCheckService::class.java))
                act.stopService(Intent(act, PenMonitorService::class.java))
                
                // Unlike action 0, no settings are captured first, so nothing is restored after
                // these clears.
                act.prefs.clearAll()
                act.prefs.clearGlucoseData()
                act.prefs.clearInjectionData()
                
                ActiveInsulinManager(act).clearAll()
                GlucoseImpactManager(act).clearAll()
                
                Toast.makeText(act, "Выход выполнен. Все данные удалены.", Toast.LENGTH_LONG).show()
                
                val loginIntent = Intent(act, LicenseActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back
                // cannot return to the logged-out screens. finish() also closes this one.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                act.startActivity(loginIntent)
                act.finish()
            }
            
            else -> {
                // Any other action opens the system app-details page for this app. The try/catch
                // turns a failed launch, such as no activity handling the intent, into a short
                // toast.
                val act = activity as BackgroundSettingsActivity
                try {
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The URI uses the package: scheme with this app's package name so the
                    // settings screen shows this app.
                    intent.data = android.net.Uri.parse("package:" + act.packageName)
                    act.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(act, "Не удалось открыть настройки", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
