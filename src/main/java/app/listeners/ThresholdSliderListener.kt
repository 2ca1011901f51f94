/*
 * Saves a slider's value on every change, whether the user or code moved it, and copies it into
 * the matching label.
 */
package app.listeners

import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity
import com.google.android.material.slider.Slider

/**
 * Stores the battery and insulin threshold slider values and updates their labels.
 */
class ThresholdSliderListener(
    private val activity: NotificationsSettingsActivity,
    private val kind: Int
) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Kind 0 is battery; any other kind is insulin.
        when (kind) {
            0 -> {
                // toInt truncates, so 49.9 is stored and shown as 49%.
                activity.prefs.sharedPreferences.edit().putInt("battery_threshold", value.toInt()).apply()
                activity.binding.tvBatteryValue.text = "${value.toInt()}%"
            }
            else -> {
                // The full float is stored, but the label truncates, so 12.7 shows as 12 ед.
                activity.prefs.sharedPreferences.edit().putFloat("insulin_threshold", value).apply()
                activity.binding.tvInsulinValue.text = "${value.toInt()} ед"
            }
        }
    }
}
