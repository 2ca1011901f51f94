/*
 * Writes a glucose threshold or duration from a slider into the activity's preferences and shows
 * it in the matching text view, with controlIndex choosing which. Indices 0, 1, 3 and 4 store the
 * raw float under the high, rapid-change, day prolonged-high and night prolonged-high threshold
 * keys. Every other index except 2 stores the low threshold key. All of these are shown with one
 * decimal in mmol/L. Index 2 is the rapid-change duration in whole minutes.
 */
package app.ui.handlers

import android.content.SharedPreferences
import androidx.appcompat.widget.r3_2
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity
import com.google.android.material.slider.a_2
import com.google.android.material.slider.d_2
import util.DeltaTextFormatter

class GlucoseThresholdSliderListener(
    private val activity: GlucoseSettingsActivity,
    private val controlIndex: Int
) : a_2 {

    override fun a(slider: d_2?, value: Float) {
        when (controlIndex) {
            0 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("high_glucose_threshold", value).apply()
                // The %.1f pattern shows one decimal, so 10.04 displays as 10.0, while the stored
                // float keeps the full value.
                DeltaTextFormatter.setFormattedText(arrayOf<Any>(value), 1, "%.1f ммоль/л", activity.binding.tvHighThresholdValue)
            }
            1 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("rapid_change_threshold", value).apply()
                DeltaTextFormatter.setFormattedText(arrayOf<Any>(value), 1, "%.1f ммоль/л", activity.binding.tvRapidThresholdValue)
            }
            2 -> {
                // Duration is truncated to whole minutes, so 14.7 becomes 14, and the same integer
                // is shown in the label.
                r3_2.x(activity.prefs.sharedPreferences as SharedPreferences, "rapid_change_duration", value.toInt())
                activity.binding.tvRapidDurationValue.text = "${value.toInt()} мин"
            }
            3 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("day_prolonged_high_threshold", value).apply()
                DeltaTextFormatter.setFormattedText(arrayOf<Any>(value), 1, "%.1f ммоль/л", activity.binding.tvDayProlongedThresholdValue)
            }
            4 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("night_prolonged_high_threshold", value).apply()
                DeltaTextFormatter.setFormattedText(arrayOf<Any>(value), 1, "%.1f ммоль/л", activity.binding.tvNightProlongedThresholdValue)
            }
            else -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putFloat("low_glucose_threshold", value).apply()
                DeltaTextFormatter.setFormattedText(arrayOf<Any>(value), 1, "%.1f ммоль/л", activity.binding.tvLowThresholdValue)
            }
        }
    }
}
