/*
 * Writes a glucose threshold or duration from a slider into the activity's preferences and shows
 * it in the matching text view, with controlIndex choosing which. Indices 0, 1, 3 and 4 store the
 * raw float under the high, rapid-change, day prolonged-high and night prolonged-high threshold
 * keys. Every other index except 2 stores the low threshold key. All of these are shown with one
 * decimal in mmol/L. Index 2 is the rapid-change duration in whole minutes.
 */
package app.ui.handlers

import android.content.SharedPreferences
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity
import com.google.android.material.slider.Slider

class GlucoseThresholdSliderListener(
    private val activity: GlucoseSettingsActivity,
    private val controlIndex: Int
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (controlIndex) {
            0 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("high_glucose_threshold", value).apply()
                // The %.1f pattern shows one decimal, so 10.04 displays as 10.0, while the stored
                // float keeps the full value.
                activity.binding.tvHighThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            1 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("rapid_change_threshold", value).apply()
                activity.binding.tvRapidThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            2 -> {
                // Duration is truncated to whole minutes, so 14.7 becomes 14, and the same integer
                // is shown in the label.
                activity.prefs.sharedPreferences.edit().putInt("rapid_change_duration", value.toInt()).apply()
                activity.binding.tvRapidDurationValue.text = "${value.toInt()} мин"
            }
            3 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("day_prolonged_high_threshold", value).apply()
                activity.binding.tvDayProlongedThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            4 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("night_prolonged_high_threshold", value).apply()
                activity.binding.tvNightProlongedThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            else -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("low_glucose_threshold", value).apply()
                activity.binding.tvLowThresholdValue.text = "%.1f ммоль/л".format(value)
            }
        }
    }
}
