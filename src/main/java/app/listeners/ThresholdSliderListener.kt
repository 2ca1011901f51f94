package app.listeners

import androidx.appcompat.widget.r3_2
import com.dalretec.diamicropen.ui.screens.NotificationsSettingsActivity
import com.google.android.material.slider.a_2
import com.google.android.material.slider.d_2

/**
 * Stores the battery and insulin threshold slider values and updates their labels.
 */
class ThresholdSliderListener(
    private val activity: NotificationsSettingsActivity,
    private val kind: Int
) : a_2 {
    override fun a(slider: d_2, value: Float) {
        when (kind) {
            0 -> {
                // Stored as a truncated Int, e.g. 19.7 becomes 19, matching the label.
                r3_2.v(activity.prefs.sharedPreferences, "battery_threshold", value.toInt())
                activity.binding.tvBatteryValue.text = "${value.toInt()}%"
            }
            else -> {
                // The insulin threshold keeps its Float value, while the label shows only the
                // integer part.
                activity.prefs.sharedPreferences.edit().putFloat("insulin_threshold", value).apply()
                activity.binding.tvInsulinValue.text = "${value.toInt()} ед"
            }
        }
    }
}
