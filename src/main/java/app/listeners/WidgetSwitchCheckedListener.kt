/*
 * Saves each widget display switch to preferences and refreshes the preview. Fields 0 to 2 are the
 * three column switches, 3 is the trend, 4 is the strength, and any other value is the IOB toggle.
 */
package app.listeners

import android.widget.CompoundButton
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity

class WidgetSwitchCheckedListener(
    val activity: WidgetSettingsActivity,
    val field: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The column switches keep at least one widget column visible
        when (field) {
            0 -> {
                activity.prefs.prefs.edit().putBoolean("widget_show_glucose_column", isChecked).apply()
                // Only turning a column off is checked. The other two stored flags are read with a
                // default of true, so a key that was never written counts as visible.
                if (!isChecked) {
                    val showCenter = activity.prefs.prefs.getBoolean("widget_show_center_column", true)
                    val showInjection = activity.prefs.prefs.getBoolean("widget_show_injection_column", true)
                    if (!showCenter && !showInjection) {
                        // Setting isChecked on a switch fires its change listener if one is
                        // attached and the state actually changes. The explicit put that follows
                        // keeps the preference correct in either case.
                        activity.binding.switchShowCenterColumn.isChecked = true
                        activity.prefs.prefs.edit().putBoolean("widget_show_center_column", true).apply()
                    }
                }
                activity.updatePreview()
            }
            1 -> {
                activity.prefs.prefs.edit().putBoolean("widget_show_center_column", isChecked).apply()
                // When the center column would be the last one hidden, the glucose column is
                // turned back on, not the center.
                if (!isChecked) {
                    val showGlucose = activity.prefs.prefs.getBoolean("widget_show_glucose_column", true)
                    val showInjection = activity.prefs.prefs.getBoolean("widget_show_injection_column", true)
                    if (!showGlucose && !showInjection) {
                        activity.binding.switchShowGlucoseColumn.isChecked = true
                        activity.prefs.prefs.edit().putBoolean("widget_show_glucose_column", true).apply()
                    }
                }
                activity.updatePreview()
            }
            2 -> {
                activity.prefs.prefs.edit().putBoolean("widget_show_injection_column", isChecked).apply()
                // Example: with glucose and center already off, turning injection off reads false
                // and false, so the glucose switch and its preference are set back to true.
                if (!isChecked) {
                    val showGlucose = activity.prefs.prefs.getBoolean("widget_show_glucose_column", true)
                    val showCenter = activity.prefs.prefs.getBoolean("widget_show_center_column", true)
                    if (!showGlucose && !showCenter) {
                        activity.binding.switchShowGlucoseColumn.isChecked = true
                        activity.prefs.prefs.edit().putBoolean("widget_show_glucose_column", true).apply()
                    }
                }
                activity.updatePreview()
            }
            3 -> {
                // The trend, strength and IOB toggles have no cross-check; any combination of them
                // may be off.
                activity.prefs.prefs.edit().putBoolean("widget_show_trend", isChecked).apply()
                activity.updatePreview()
            }
            4 -> {
                activity.prefs.prefs.edit().putBoolean("widget_show_strength", isChecked).apply()
                activity.updatePreview()
            }
            else -> {
                activity.prefs.prefs.edit().putBoolean("widget_show_iob", isChecked).apply()
                activity.updatePreview()
            }
        }
    }
}
