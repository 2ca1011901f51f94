/*
 * Turns the checked radio button of one settings group into a number and saves it under a
 * preference key. The action given at construction picks the group: 0 and 1 are the day and night
 * prolonged-high durations, 2 is the data retention in days, and any other value is the snooze
 * length in minutes.
 */
package app.ui.handlers

import android.widget.RadioGroup
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity

internal class GlucoseSettingsCheckListener(private val activity: GlucoseSettingsActivity, private val action: Int) : RadioGroup.OnCheckedChangeListener {
    /** Stores the prolonged-high duration, data retention or snooze duration chosen in the radio group. */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Ids that match no button fall back to a default: 30 for both durations, 7 for retention
        // and 15 for snooze.
        when (action) {
            0 -> activity.prefs.sharedPreferences.edit().putInt(
                            "day_prolonged_high_duration",
                            when (checkedId) {
                                activity.binding.rbDayP10.id -> 10
                                activity.binding.rbDayP45.id -> 45
                                activity.binding.rbDayP15.id -> 15
                                else -> 30
                            }
                        ).apply()
            1 -> activity.prefs.sharedPreferences.edit().putInt(
                            "night_prolonged_high_duration",
                            when (checkedId) {
                                activity.binding.rbNightP10.id -> 10
                                activity.binding.rbNightP45.id -> 45
                                activity.binding.rbNightP15.id -> 15
                                else -> 30
                            }
                        ).apply()
            2 -> {
                // The retention30d button maps to 30, and any id outside the four buttons gives 7.
                val days = when (checkedId) {
                                activity.binding.retention1d.id -> 1
                                activity.binding.retention14d.id -> 14
                                activity.binding.retention7d.id -> 7
                                activity.binding.retention30d.id -> 30
                                else -> 7
                            }
                // The same day count goes to both keys, so checking retention14d stores 14 as both
                // the glucose and the injection retention.
                activity.prefs.sharedPreferences.edit().putInt("glucose_data_retention_days", days).apply()
                activity.prefs.sharedPreferences.edit().putInt("injection_data_retention_days", days).apply()
            }
            else -> {
                val minutes = when (checkedId) {
                    activity.binding.rbSnooze15.id -> 15
                    activity.binding.rbSnooze30.id -> 30
                    activity.binding.rbSnooze60.id -> 60
                    else -> 15
                }
                // apply() changes the in-memory preferences at once and writes to disk in the
                // background. The hint is refreshed after the new value is stored.
                activity.prefs.sharedPreferences.edit().putInt("snooze_duration_minutes", minutes).apply()
                activity.updateSnoozeHint()
            }
        }
    }
}
