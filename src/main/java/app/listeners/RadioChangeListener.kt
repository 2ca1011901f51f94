/*
 * Turns the checked button of one of four radio groups into a whole number and stores it in the
 * shared preferences. [choice] picks the group and its key. Each branch matches the checked id
 * against view ids from the activity's binding, so the listener has to be attached to the group
 * that [choice] names. An id that matches nothing falls back to that branch's default. Writes use
 * apply(), so they update the in-memory preferences at once and reach disk later.
 */
package app.listeners

import android.content.SharedPreferences
import android.widget.RadioGroup
import com.dalretec.diamicropen.ui.screens.GlucoseSettingsActivity

/** Обработчик групп радиокнопок экрана настроек глюкозы; [choice] выбирает группу. */
class RadioChangeListener(
    val settingsActivity: GlucoseSettingsActivity,
    val choice: Int
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (choice) {
            0 -> {
                // Any unmatched id, including the group's own 30 button, gives 30. For example,
                // rbDayP45 stores 45.
                val dur = when (checkedId) {
                    settingsActivity.binding.rbDayP10.id -> 10
                    settingsActivity.binding.rbDayP15.id -> 15
                    settingsActivity.binding.rbDayP45.id -> 45
                    else -> 30
                }
                settingsActivity.prefs.preferences.edit().putInt("day_prolonged_high_duration", dur).apply()
            }
            1 -> {
                val dur = when (checkedId) {
                    settingsActivity.binding.rbNightP10.id -> 10
                    settingsActivity.binding.rbNightP15.id -> 15
                    settingsActivity.binding.rbNightP45.id -> 45
                    else -> 30
                }
                settingsActivity.prefs.preferences.edit().putInt("night_prolonged_high_duration", dur).apply()
            }
            2 -> {
                // Only the four listed ids give their own value, and anything else falls back to
                // 7.
                val retentionDays = when (checkedId) {
                    settingsActivity.binding.retention1d.id -> 1
                    settingsActivity.binding.retention7d.id -> 7
                    settingsActivity.binding.retention14d.id -> 14
                    settingsActivity.binding.retention30d.id -> 30
                    else -> 7
                }
                // Two separate edit/apply batches. After both, the glucose and injection retention
                // keys hold the same day count, e.g. 14 each for retention14d.
                settingsActivity.prefs.preferences.edit().putInt(
                    "glucose_data_retention_days",
                    retentionDays
                ).apply()
                // Синхронизируем с настройкой хранения истории инъекций.
                settingsActivity.prefs.preferences.edit().putInt(
                    "injection_data_retention_days",
                    retentionDays
                ).apply()
            }
            else -> {
                // Every choice other than 0–2 ends up here, negative values included.
                val mins = when (checkedId) {
                    settingsActivity.binding.rbSnooze15.id -> 15
                    settingsActivity.binding.rbSnooze30.id -> 30
                    settingsActivity.binding.rbSnooze60.id -> 60
                    else -> 15
                }
                (settingsActivity.prefs.preferences as SharedPreferences).edit()
                    .putInt("snooze_duration_minutes", mins).apply()
                // Runs after apply(), so a read of the snooze preference during the refresh
                // already sees the new minutes.
                settingsActivity.updateSnoozeHint() // обновляем hint
            }
        }
    }
}
