package app.listeners

import android.widget.CompoundButton
import androidx.appcompat.widget.r3_2
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity

/**
 * Stores the state of each notification settings switch in preferences.
 */
class NotificationToggleListener(
    private val activity: NotificationsSettingsActivity,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            // kind selects the preference key. Any value other than 0 to 3 writes
            // "vibration_enabled".
            0 -> r3_2.x(activity.prefs.sharedPreferences, "notify_injection", isChecked)
            1 -> r3_2.x(activity.prefs.sharedPreferences, "notify_cartridge", isChecked)
            2 -> {
                // The battery and insulin switches save first, then refresh their threshold's
                // visibility.
                activity.prefs.sharedPreferences.edit().putBoolean("notify_battery", isChecked).apply()
                activity.updateBatteryThresholdVisibility()
            }
            3 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("notify_insulin", isChecked).apply()
                activity.updateInsulinThresholdVisibility()
            }
            else -> r3_2.x(activity.prefs.sharedPreferences, "vibration_enabled", isChecked)
        }
    }
}
