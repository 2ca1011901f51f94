/*
 * Saves each connection-monitoring switch to preferences and tells ConnectionSettingsActivity to
 * update the matching control. Index 0 is old-data control, 1 is no-internet control, and any
 * other index is error-mode control.
 */
package app.ui.handlers

import android.widget.CompoundButton
import com.dalretec.diamicropen.ui.screens.ConnectionSettingsActivity

class ConnectionToggleListener(
    val owner: ConnectionSettingsActivity,
    val index: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, value: Boolean) {
        val activity = owner
        when (index) {
            0 -> {
                // The new value is written before the update call, so the activity sees it if it
                // reads preferences there.
                activity.prefs.preferences
                    .edit()
                    .putBoolean("old_data_control_enabled", value)
                    .apply()

                activity.setOldDataEnabled(value)

                // Turning this off clears the old-data state by storing false and 0, while
                // the other two switches instead remove their start-time key.
                if (!value) {
                    activity.prefs.preferences.edit().putBoolean("data_is_old", false).apply()
                    activity.prefs.preferences.edit().putLong("old_data_start_time", 0L).apply()
                }
            }

            1 -> {
                activity.prefs.preferences
                    .edit()
                    .putBoolean("no_internet_control_enabled", value)
                    .apply()

                activity.setNoInternetEnabled(value)

                if (!value) {
                    activity.prefs.preferences
                        .edit()
                        .remove("no_internet_start_time")
                        .apply()
                }
            }

            else -> {
                activity.prefs.preferences
                    .edit()
                    .putBoolean("error_mode_control_enabled", value)
                    .apply()

                activity.setErrorModeEnabled(value)

                // Turning the switch on keeps any stored start time.
                if (!value) {
                    activity.prefs.preferences
                        .edit()
                        .remove("error_mode_start_time")
                        .apply()
                }
            }
        }
    }
}
