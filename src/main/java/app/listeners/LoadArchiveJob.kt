package app.listeners

import android.util.Log
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.dalretec.diamicropen.data.model.PenArchiveEntry
import com.dalretec.diamicropen.ui.screens.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the pen archive: fetches from server, persists to prefs, shows in UI.
 * Falls back to local prefs when server is unreachable.
 */
class LoadArchiveJob(private val activity: MainActivity) {

    /**
     * A failure result is rethrown, so it reaches the fallback below as a thrown exception does.
     */
    suspend fun run() {
        try {
            val result = activity.archiveRepository.fetchPenArchive(
                activity.prefs.apiKey, hours = 48
            )

            result.onSuccess { entries ->
                // Deduplicate
                val unique = entries.distinctBy { it.id }

                // Persist all entries to local prefs
                for (entry in unique) {
                    // Stored copies are marked unsynced. Entries that fromPenArchiveEntry cannot
                    // convert (null) are not saved.
                    val local = InjectionHistoryEntry.fromPenArchiveEntry(entry)?.copy(isTemporary = false)
                    if (local != null) {
                        activity.prefs.saveInjectionEntry(local)
                    }
                }

                // Display in UI (up to 4)
                val local = activity.prefs.getRecentInjections(10)
                    .distinctBy { it.id }
                    .sortedByDescending { it.timestamp }
                    .take(4)
                    .map { it.toPenArchiveEntry() }
                // The displayed list is read back from prefs rather than from the server response.
                // It therefore mixes fresh and earlier saved entries: the 10 most recent, distinct
                // by id, at most 4 shown.
                activity.injectionAdapter.submitList(local)
                activity.showArchiveList()
                activity.archiveLoading = false
                Log.d("MainActivity", "Archive loaded: ${unique.size} entries, showing ${local.size}")
            }
            result.onFailure { throw it }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error loading archive", e)
            // Show any locally saved entries
            val local = activity.prefs.getRecentInjections(10)
                .distinctBy { it.id }
                .sortedByDescending { it.timestamp }
                .take(4)
                .map { it.toPenArchiveEntry() }
            if (local.isNotEmpty()) {
                activity.injectionAdapter.submitList(local)
                activity.showArchiveList()
            } else if (activity.prefs.getRecentInjections(1).isEmpty()) {
                // The error text appears only when prefs hold no saved entries at all.
                activity.showArchiveError("Сервер недоступен")
            }
            // Cleared whether or not anything was shown.
            activity.archiveLoading = false
        }
    }

    /**
     * Rebuilt entries always get user id 0 and type "injection". The datetime uses the device's
     * default locale and time zone, so timestamp 0 in a UTC zone formats as "1970-01-01 00:00:00".
     */
    private fun InjectionHistoryEntry.toPenArchiveEntry(): PenArchiveEntry {
        return PenArchiveEntry(
            id,
            0,
            "injection",
            dose,
            glucose,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp)),
            timestamp,
            deviceId
        )
    }
}
