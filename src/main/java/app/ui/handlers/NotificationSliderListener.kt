/*
 * Stores a slider value in shared preferences and mirrors it in a label; settingType 0 saves the
 * battery threshold as an integer, any other value saves the insulin threshold as a float.
 */
package app.ui.handlers

import com.google.android.material.slider.Slider
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity

class NotificationSliderListener(
    private val activity: NotificationsSettingsActivity,
    private val settingType: Int // 0: battery, else: insulin
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (settingType) {
            0 -> {
                // toInt truncates, so 37.9 is saved and shown as 37%.
                val intValue = value.toInt()
                activity.prefs.sharedPreferences.edit().putInt("battery_threshold", intValue).apply()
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
