/*
 * Reads glucose history from the activity's preferences and trims it to the window the stats
 * screen shows. loadPeriod compares the activity's selected date with its current date, builds
 * start and end times, then filters and sorts the stored entries and returns them with the today
 * flag.
 */
package app.ui.handlers

import android.util.Log
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import java.util.Calendar
import java.util.Date

class GlucoseStatsLoader(private val activity: GlucoseStatsActivity) {

    // Entries of the selected day, or of the last 24 hours when today is selected, sorted by time
    fun loadPeriod(): Pair<List<GlucoseHistoryEntry>, Boolean> {
        val selectedDate = activity.selectedDate
        val isTodaySelected = GlucoseStatsActivity.isSameDay(selectedDate, activity.today)
        // Cloning keeps the set calls below from changing the activity's own selected Calendar.
        val periodEnd = selectedDate.clone() as Calendar
        val periodStart = selectedDate.clone() as Calendar
        if (isTodaySelected) {
            periodEnd.timeInMillis = System.currentTimeMillis()
            // This is a rolling window of 86400000 ms, which is 24 hours, so at 14:30 today the
            // range starts at 14:30 yesterday rather than at midnight.
            periodStart.timeInMillis = periodEnd.timeInMillis - 86400000
        } else {
            periodStart.set(Calendar.HOUR_OF_DAY, 0)
            periodStart.set(Calendar.MINUTE, 0)
            periodStart.set(Calendar.SECOND, 0)
            periodStart.set(Calendar.MILLISECOND, 0)
            periodEnd.set(Calendar.HOUR_OF_DAY, 23)
            periodEnd.set(Calendar.MINUTE, 59)
            periodEnd.set(Calendar.SECOND, 59)
            periodEnd.set(Calendar.MILLISECOND, 999)
        }
        val startTime = periodStart.timeInMillis
        val endTime = periodEnd.timeInMillis

        val entries = activity.prefs.getAllHistoryEntries()
        Log.d("GlucoseStats", "Total entries in memory: ${entries.size}")
        Log.d("GlucoseStats", "Time range: ${Date(startTime)} to ${Date(endTime)}")

        // Both bounds are inclusive, so any entry outside the window is dropped, including one
        // stamped in the future.
        val filtered = entries
            .filter { it.timestamp in startTime..endTime }
            .sortedBy { it.timestamp }
        Log.d("GlucoseStats", "Filtered entries: ${filtered.size}")
        return Pair(filtered, isTodaySelected)
    }
}
