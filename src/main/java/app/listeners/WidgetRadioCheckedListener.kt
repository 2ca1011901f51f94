/*
 * Saves the choice made in one widget settings radio group and then redraws the preview. Field 0
 * sets the background type, 1 sets the text size, and any other value sets the glucose text color,
 * each stored under its own preference key.
 */
package app.listeners

import android.graphics.Color
import android.widget.RadioGroup
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity

class WidgetRadioCheckedListener(
    val activity: WidgetSettingsActivity,
    val field: Int
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (field) {
            0 -> {
                // A checked id that matches neither named button falls through to "solid". The
                // same fallback pattern gives "medium" for size and -1 for color.
                val bgType = when (checkedId) {
                    activity.binding.rbTransparent.id -> "transparent"
                    activity.binding.rbNone.id -> "none"
                    else -> "solid"
                }
                // apply updates the in-memory SharedPreferences at once and writes to disk in the
                // background. Any read of these preferences in updatePreview therefore already
                // sees the new value.
                activity.prefs.prefs.edit().putString("widget_background_type", bgType).apply()
                activity.updatePreview()
            }
            1 -> {
                val textSize = when (checkedId) {
                    activity.binding.rbSmall.id -> "small"
                    activity.binding.rbLarge.id -> "large"
                    else -> "medium"
                }
                activity.prefs.prefs.edit().putString("widget_text_size", textSize).apply()
                activity.updatePreview()
            }
            else -> {
                // The color is stored as an ARGB int from parseColor rather than as a name, so
                // readers of this key get an int.
                val glucoseColor = when (checkedId) {
                    activity.binding.rbGreen.id -> Color.parseColor("#4CAF50")
                    activity.binding.rbBlue.id -> Color.parseColor("#64B5F6")
                    else -> -1
                }
                activity.prefs.prefs.edit().putInt("widget_glucose_color", glucoseColor).apply()
                activity.updatePreview()
            }
        }
    }
}
