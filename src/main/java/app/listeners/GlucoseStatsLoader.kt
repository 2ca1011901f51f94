/*
 * Selects stored glucose history entries for the stats screen, reading the date state and
 * preference storage straight from the owning activity. loadEntries filters entries to a time
 * window, sorts them oldest first and also returns whether the window is the rolling today view.
 * loadLast24Hours hands off directly to storage.
 */
package app.listeners

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import java.util.Calendar
import java.util.Date

class GlucoseStatsLoader(private val activity: GlucoseStatsActivity) {

    suspend fun loadEntries(): Pair<List<GlucoseHistoryEntry>, Boolean> {
        val isToday = GlucoseStatsActivity.isSameDay(activity.today, activity.selectedDate)
        val startCal = activity.selectedDate.clone() as Calendar
        val endCal = activity.selectedDate.clone() as Calendar

        // Today: the last 24 hours up to now; otherwise the whole calendar day
        if (isToday) {
            // The rolling window is now minus 86,400,000 ms, so it can span two calendar days.
            endCal.timeInMillis = System.currentTimeMillis()
            startCal.timeInMillis = endCal.timeInMillis - 24 * 60 * 60 * 1000L
        } else {
            // Both bounds are inclusive, matching the closed range in the filter, so an entry
            // stamped exactly 23:59:59.999 is kept.
            startCal.set(Calendar.HOUR_OF_DAY, 0)
            startCal.set(Calendar.MINUTE, 0)
            startCal.set(Calendar.SECOND, 0)
            startCal.set(Calendar.MILLISECOND, 0)
            endCal.set(Calendar.HOUR_OF_DAY, 23)
            endCal.set(Calendar.MINUTE, 59)
            endCal.set(Calendar.SECOND, 59)
            endCal.set(Calendar.MILLISECOND, 999)
        }
        val startTime = startCal.timeInMillis
        val endTime = endCal.timeInMillis

        val allEntries = activity.prefs.getAllHistoryEntries()
        Log.d("GlucoseStats", "Total entries in memory: ${allEntries.size}")
        Log.d("GlucoseStats", "Time range: ${Date(startTime)} to ${Date(endTime)}")

        // An empty history, or no entries in range, gives an empty list rather than an error.
        val entries = allEntries
            .filter { it.timestamp in startTime..endTime }
            .sortedBy { it.timestamp }

        Log.d("GlucoseStats", "Filtered entries: ${entries.size}")
        return Pair(entries, isToday)
    }

    suspend fun loadLast24Hours(): List<GlucoseHistoryEntry> {
        return activity.prefs.getLast24Hours()
    }

    fun showUpdateFailed(context: Context) {
        // Shows a short toast with a fixed message, using the context the caller passes.
        Toast.makeText(context, "Не удалось проверить обновление (нет сети)", Toast.LENGTH_SHORT).show()
    }
}
