/*
 * Writes the minute threshold picked in a spinner into prefs, with kind selecting which of three
 * keys receives it. The spinner position is used directly as an index into a value list on the
 * activity, so the adapter's items must line up with that list.
 */
package app.listeners

import android.content.SharedPreferences
import com.dalretec.diamicropen.ui.screens.ConnectionSettingsActivity

/** Пороговый спиннер: kind 0=old-data threshold, 1=no-internet threshold, иначе error threshold. */
class ThresholdSelectListener(
    private val activity: ConnectionSettingsActivity,
    private val kind: Int) : android.widget.AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                // Old data reads from its own value list, while no-internet and error share
                // intervalValues.
                val newInterval = activity.oldDataIntervalValues[position].toInt()
                activity.prefs.prefs.edit().putInt("old_data_threshold_minutes", newInterval).apply()
            }
            1 -> {
                val newTh = activity.intervalValues[position].toInt()
                activity.prefs.prefs.edit().putInt("no_internet_threshold_minutes", newTh).apply()
            }
            else -> {
                val newTh = activity.intervalValues[position].toInt()
                activity.prefs.prefs.edit().putInt("error_mode_threshold_minutes", newTh).apply()
            }
        }
    }

    /**
     * Clearing the selection leaves the stored threshold unchanged.
     */
    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
}
