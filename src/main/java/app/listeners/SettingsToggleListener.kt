/*
 * Saves an on/off switch for one of three monitoring sections, selected by mode, and passes the
 * new state to the matching setter on the settings activity. Switching a section off also clears
 * that section's stored start time.
 */
package app.listeners

import android.content.SharedPreferences
import android.widget.CompoundButton
import com.dalretec.diamicropen.ui.screens.ConnectionSettingsActivity

/** Вкл/выкл для секций error / no-internet / old-data. */
class SettingsToggleListener(
    private val activity: ConnectionSettingsActivity,
    private val mode: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(btn: CompoundButton?, isChecked: Boolean) {
        // Mode 0 is old data and 1 is no internet. Any other value, including a negative one,
        // falls into the error-mode branch.
        when (mode) {
            0 -> {
                (activity.prefs.prefs as SharedPreferences).edit().putBoolean("old_data_control_enabled", isChecked).apply()
                activity.setOldDataEnabled(isChecked)
                // Unlike the other two sections, old data writes its start time back as 0 and
                // resets its data_is_old flag, instead of removing the key.
                if (!isChecked) {
                    activity.prefs.prefs.edit().putBoolean("data_is_old", false).apply()
                    activity.prefs.prefs.edit().putLong("old_data_start_time", 0L).apply()
                }
            }
            1 -> {
                (activity.prefs.prefs as SharedPreferences).edit().putBoolean("no_internet_control_enabled", isChecked).apply()
                activity.setNoInternetEnabled(isChecked)
                if (!isChecked) {
                    (activity.prefs.prefs as SharedPreferences).edit().remove("no_internet_start_time").apply()
                }
            }
            else -> {
                (activity.prefs.prefs as SharedPreferences).edit().putBoolean("error_mode_control_enabled", isChecked).apply()
                activity.setErrorModeEnabled(isChecked)
                if (!isChecked) {
                    (activity.prefs.prefs as SharedPreferences).edit().remove("error_mode_start_time").apply()
                }
            }
        }
    }
}
