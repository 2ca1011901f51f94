/*
 * Saves one notification switch to shared preferences, choosing the key from the settingType given
 * at construction.
 */
package app.ui.handlers

import android.widget.CompoundButton
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity

class NotificationSwitchListener(
    private val activity: NotificationsSettingsActivity,
    private val settingType: Int // 0: injection, 1: cartridge, 2: battery, 3: insulin, 4: vibration
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Any settingType outside 0 to 3 falls through to the vibration key, so a wrong index
        // silently writes "vibration_enabled".
        when (settingType) {
            0 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_injection", isChecked).apply()
            }
            1 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_cartridge", isChecked).apply()
            }
            // The battery and insulin cases write their preference before refreshing the
            // activity's visibility.
            2 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_battery", isChecked).apply()
                activity.updateBatteryVisibility()
            }
            3 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_insulin", isChecked).apply()
                activity.updateInsulinVisibility()
            }
            else -> {
                activity.prefs.sharedPreferences.edit().putBoolean("vibration_enabled", isChecked).apply()
            }
        }
    }
}
