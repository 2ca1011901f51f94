/*
 * Saves a slider's value to its own preference key each time it changes and echoes it in a label
 * of the activity's binding. [choice] selects the slider. Choices 0–4 each have a branch, and any
 * other value is treated as the low-glucose slider. Thresholds are stored as floats. The duration
 * slider is stored as an integer.
 */
package app.listeners

import android.content.SharedPreferences
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity
import com.google.android.material.slider.Slider

/** Обработчик слайдеров порогов экрана настроек глюкозы; [choice] выбирает слайдер. */
class SliderChangeListener(
    val settingsActivity: GlucoseSettingsActivity,
    val choice: Int
) : Slider.OnChangeListener {
    /**
     * fromUser is never checked, so setting a slider's value from code also writes the preference
     * and relabels.
     */
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (choice) {
            0 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("high_glucose_threshold", value).apply()
                // The label rounds to one decimal using the default locale, but the preference
                // keeps the full float. For example, 12f shows as "12,0 ммоль/л" under a Russian
                // locale.
                settingsActivity.binding.tvHighThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            1 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("rapid_change_threshold", value).apply()
                settingsActivity.binding.tvRapidThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            2 -> {
                // toInt() truncates toward zero, so 14.9 is saved and shown as 14.
                val dur = value.toInt()
                settingsActivity.prefs.preferences.edit().putInt("rapid_change_duration", dur).apply()
                settingsActivity.binding.tvRapidDurationValue.text = "$dur мин"
            }
            3 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("day_prolonged_high_threshold", value).apply()
                settingsActivity.binding.tvDayProlongedThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            4 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("night_prolonged_high_threshold", value).apply()
                settingsActivity.binding.tvNightProlongedThresholdValue.text = "%.1f ммоль/л".format(value)
            }
            else -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("low_glucose_threshold", value).apply()
                settingsActivity.binding.tvLowThresholdValue.text = "%.1f ммоль/л".format(value)
            }
        }
    }
}
