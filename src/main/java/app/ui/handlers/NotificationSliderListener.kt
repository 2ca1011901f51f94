/*
 * Stores a slider value in shared preferences and mirrors it in a label; settingType 0 saves the
 * battery threshold as an integer, any other value saves the insulin threshold as a float.
 */
package app.ui.handlers

import androidx.appcompat.widget.r3_2
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity

class NotificationSliderListener(
    private val activity: NotificationsSettingsActivity,
    private val settingType: Int // 0: battery, else: insulin
) : com.google.android.material.slider.a_2 {

    override fun a(slider: com.google.android.material.slider.d_2, value: Float) {
        when (settingType) {
            0 -> {
                // toInt truncates, so 37.9 is saved and shown as 37%.
                val intValue = value.toInt()
                r3_2.x(activity.prefs.sharedPreferences, "battery_threshold", intValue)
                activity.binding.tvBatteryValue.text = "$intValue%"
            }
            else -> {
                // The fraction is kept in storage but dropped in the label: 12.5 is saved, "12 ед"
                // is shown.
                activity.prefs.sharedPreferences.edit().putFloat("insulin_threshold", value).apply()
                activity.binding.tvInsulinValue.text = "${value.toInt()} ед"
            }
        }
    }
}
