/*
 * Saves the insulin duration or onset from a slider into activeInsulinManager's shared
 * preferences. sliderIndex picks the setting: 0 is duration, and any other index is onset. Each
 * branch truncates the float, clamps it, logs it, updates the matching label and then refreshes
 * the active-insulin display.
 */
package app.ui.handlers

import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity
import com.google.android.material.slider.Slider

class ActiveInsulinSliderListener(
    private val activity: ActiveInsulinSettingsActivity,
    private val sliderIndex: Int
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (sliderIndex) {
            0 -> {
                // toInt truncates toward zero and the result is then clamped to 2..8 hours; for
                // example, 9.6 becomes 9 and is stored as 8.
                val hours = value.toInt().coerceIn(2, 8)
                (activity.activeInsulinManager.sharedPreferences as SharedPreferences).edit()
                    .putInt("insulin_duration_hours", hours).apply()
                Log.d("ActiveInsulinManager", "Duration set to $hours hours")
                activity.updateDurationDisplay(value.toInt())
                activity.updateActiveInsulinDisplay()
                // The glucose impact figures are recalculated, and a toast is shown, only when
                // that feature is enabled.
                if (activity.glucoseImpactManager.isEnabled()) {
                    activity.glucoseImpactManager.refresh()
                    Toast.makeText(activity, "Длительность изменена: контроль эффективности обновлен", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Onset is clamped to 0..20 minutes, and this branch always shows a toast with the
                // minutes.
                val onsetMinutes = value.toInt().coerceIn(0, 20)
                (activity.activeInsulinManager.sharedPreferences as SharedPreferences).edit()
                    .putInt("insulin_onset_minutes", onsetMinutes).apply()
                Log.d("ActiveInsulinManager", "Onset time set to $onsetMinutes minutes")
                activity.updateOnsetDisplay(value.toInt())
                activity.updateActiveInsulinDisplay()
                Toast.makeText(activity, "Время начала действия: ${value.toInt()} мин", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
