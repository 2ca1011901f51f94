/*
 * Turns a switch's kind code into one boolean preference key and saves the new checked state with
 * apply(), which writes in the background. The battery and insulin kinds also ask the activity to
 * refresh their related views.
 */
package app.listeners

import android.widget.CompoundButton
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity

/**
 * Stores the state of each notification settings switch in preferences.
 */
class NotificationToggleListener(
    private val activity: NotificationsSettingsActivity,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Kinds 0 to 3 pick the injection, cartridge, battery and insulin keys. Any other value,
        // negatives included, writes vibration_enabled, so a wrong kind changes the vibration
        // setting without any error.
        when (kind) {
            0 -> activity.prefs.sharedPreferences.edit().putBoolean("notify_injection", isChecked).apply()
            1 -> activity.prefs.sharedPreferences.edit().putBoolean("notify_cartridge", isChecked).apply()
            2 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_battery", isChecked).apply()
                activity.updateBatteryVisibility()
            }
            3 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_insulin", isChecked).apply()
                activity.updateInsulinVisibility()
            }
            else -> activity.prefs.sharedPreferences.edit().putBoolean("vibration_enabled", isChecked).apply()
        }
    }
}
