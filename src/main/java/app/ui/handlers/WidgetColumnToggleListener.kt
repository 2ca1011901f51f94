/*
 * Saves one of six widget display switches to the activity's shared preferences and refreshes the
 * widget preview after every change. The constructor's controlIndex picks the setting: 0 to 2 are
 * the glucose, center and injection columns, 3 and 4 are the trend and strength flags, and any
 * other index is the IOB flag. When one of the three columns is turned off, the handler re-reads
 * the other two column keys. If both are already off, it turns one back on, both in the binding's
 * switch and in preferences. A missing key counts as true.
 */
package app.ui.handlers

import android.content.SharedPreferences
import android.widget.CompoundButton
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity

class WidgetColumnToggleListener(
    private val activity: WidgetSettingsActivity,
    private val controlIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // At least one widget column always stays visible
        when (controlIndex) {
            0 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("widget_show_glucose_column", isChecked).apply()
                // Only turning a column off can leave no columns shown, so only then are the other
                // two read. For example, with center and injection both false, turning glucose off
                // gives off, off, off, which becomes off, on, off when center is re-enabled.
                if (!isChecked) {
                    val showCenter = (activity.prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_center_column", true)
                    val showInjection = (activity.prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_injection_column", true)
                    if (!showCenter && !showInjection) {
                        activity.binding.switchShowCenterColumn.isChecked = true
                        activity.prefs.sharedPreferences.edit().putBoolean("widget_show_center_column", true).apply()
                    }
                }
                // The preview refresh comes after all the writes in this branch, including any
                // forced re-enable.
                activity.updatePreview()
            }
            1 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("widget_show_center_column", isChecked).apply()
                // Here the glucose column is the one restored, not center: center off with glucose
                // and injection already off turns glucose back on.
                if (!(activity.prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_glucose_column", true) && !isChecked) {
                    if (!(activity.prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_injection_column", true)) {
                        activity.binding.switchShowGlucoseColumn.isChecked = true
                        activity.prefs.sharedPreferences.edit().putBoolean("widget_show_glucose_column", true).apply()
                    }
                }
                activity.updatePreview()
            }
            2 -> {
                activity.prefs.sharedPreferences.edit().putBoolean("widget_show_injection_column", isChecked).apply()
                // This is the same rule for the injection column: if glucose and center are both
                // already off, glucose is switched back on.
                if (!(activity.prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_glucose_column", true) && !(activity.prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_center_column", true) && !isChecked) {
                    activity.binding.switchShowGlucoseColumn.isChecked = true
                    activity.prefs.sharedPreferences.edit().putBoolean("widget_show_glucose_column", true).apply()
                }
                activity.updatePreview()
            }
            3 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putBoolean("widget_show_trend", isChecked).apply()
                activity.updatePreview()
            }
            // The else branch after this one catches every other index, including negative ones,
            // and writes widget_show_iob.
            4 -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putBoolean("widget_show_strength", isChecked).apply()
                activity.updatePreview()
            }
            else -> {
                (activity.prefs.sharedPreferences as SharedPreferences).edit().putBoolean("widget_show_iob", isChecked).apply()
                activity.updatePreview()
            }
        }
    }
}
