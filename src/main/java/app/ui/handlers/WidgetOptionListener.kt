/*
 * Saves one widget appearance choice from a radio group and refreshes the settings preview. Option
 * 0 stores the background type, 1 the text size, and any other value the glucose color. Each
 * branch maps the checked button to a value, falling back to solid, medium or white when no listed
 * button matches, then writes it under its own key.
 */
package app.ui.handlers

import android.content.SharedPreferences
import android.widget.RadioGroup
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity

class WidgetOptionListener(val activity: WidgetSettingsActivity, val option: Int) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            when (option) {
                0 -> {
                    val bgType = when (checkedId) {
                        activity.binding.rbTransparent.id -> "transparent"
                        activity.binding.rbNone.id -> "none"
                        else -> "solid"
                    }
                    activity.prefs.sharedPreferences.edit().putString("widget_background_type", bgType).apply()
                    activity.updatePreview()
                }
                1 -> {
                    val size = when (checkedId) {
                        activity.binding.rbSmall.id -> "small"
                        activity.binding.rbLarge.id -> "large"
                        else -> "medium"
                    }
                    activity.prefs.sharedPreferences.edit().putString("widget_text_size", size).apply()
                    activity.updatePreview()
                }
                else -> {
                    val color = when (checkedId) {
                        activity.binding.rbGreen.id -> android.graphics.Color.parseColor("#4CAF50")
                        activity.binding.rbBlue.id -> android.graphics.Color.parseColor("#64B5F6")
                        else -> android.graphics.Color.WHITE
                    }
                    activity.prefs.sharedPreferences.edit().putInt("widget_glucose_color", color).apply()
                    activity.updatePreview()
                }
            }
        }
    }
