/*
 * Handles value changes from two insulin sliders, chosen by action: 0 treats the value as duration
 * in hours, any other action as onset in minutes. Each branch stores the whole-number value in the
 * activity's insulin manager, refreshes the displays, then may show a short toast.
 */
package app.listeners

import com.google.android.material.slider.Slider
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.ActiveInsulinSettingsActivity

class InsulinSliderListener(
    val activity: ActiveInsulinSettingsActivity,
    val action: Int
) : Slider.OnChangeListener {

    /**
     * fromUser is not checked, so value changes set in code also save the value and show a toast.
     */
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (action) {
            0 -> { 

                // toInt truncates toward zero, so a slider value of 4.7 stores 4 hours.
                val hours = value.toInt()
                activity.activeInsulinManager.setDurationHours(hours)
                activity.updateDurationDisplay(hours)
                activity.updateActiveInsulinDisplay()
                
                val impactManager = activity.glucoseImpactManager
                // Only the duration branch refreshes the glucose impact manager, and only while it
                // is enabled. When it is disabled, no toast appears.
                if (impactManager.isEnabled()) {
                    impactManager.refresh()
                    Toast.makeText(
                        activity,
                        "Длительность изменена: контроль эффективности обновлен",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> { 

                val minutes = value.toInt()
                activity.activeInsulinManager.setOnsetMinutes(minutes)
                activity.updateOnsetDisplay(minutes)
                activity.updateActiveInsulinDisplay()
                
                Toast.makeText(
                    activity,
                    "Время начала действия: $minutes мин",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
