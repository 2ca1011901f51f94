package app.listeners

import android.content.SharedPreferences
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity
import androidx.appcompat.widget.r3_2
import com.google.android.material.slider.a_2
import com.google.android.material.slider.d_2

/** Обработчик слайдеров порогов экрана настроек глюкозы; [choice] выбирает слайдер. */
class SliderChangeListener(
    val settingsActivity: GlucoseSettingsActivity,
    val choice: Int
): a_2 {
    /**
     * The value is stored in preferences under the key that choice selects, and the matching label
     * is updated.
     */
    override fun a(slider: d_2, value: Float) {
        when (choice) {
            0 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("high_glucose_threshold", value).apply()
                // The label shows one decimal place, for example 7.25 becomes "7.2 ммоль/л" or
                // "7.3 ммоль/л" depending on rounding.
                r3_2.z(arrayOf<Any>(value), 1, "%.1f ммоль/л", settingsActivity.binding.tvHighThresholdValue)
            }
            1 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("rapid_change_threshold", value).apply()
                r3_2.z(arrayOf<Any>(value), 1, "%.1f ммоль/л", settingsActivity.binding.tvRapidThresholdValue)
            }
            2 -> {
                // The duration is stored as whole minutes, with the fraction cut off. For example,
                // 12.9 becomes 12.
                val dur = value.toInt()
                r3_2.v(settingsActivity.prefs.preferences as SharedPreferences, "rapid_change_duration", dur)
                settingsActivity.binding.tvRapidDurationValue.text = "$dur мин"
            }
            3 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("day_prolonged_high_threshold", value).apply()
                r3_2.z(arrayOf<Any>(value), 1, "%.1f ммоль/л", settingsActivity.binding.tvDayProlongedThresholdValue)
            }
            4 -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("night_prolonged_high_threshold", value).apply()
                r3_2.z(arrayOf<Any>(value), 1, "%.1f ммоль/л", settingsActivity.binding.tvNightProlongedThresholdValue)
            }
            else -> {
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putFloat("low_glucose_threshold", value).apply()
                r3_2.z(arrayOf<Any>(value), 1, "%.1f ммоль/л", settingsActivity.binding.tvLowThresholdValue)
            }
        }
    }
}
