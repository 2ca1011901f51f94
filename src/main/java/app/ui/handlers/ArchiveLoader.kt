/*
 * Fetches the pen archive for the device id kept in prefs, stores each convertible entry locally
 * as an unsynced injection, then fills the injection list from local storage with at most four
 * items. On any exception, fallback() shows what is already stored, or an error text when nothing
 * is. The activity's archiveLoading flag is cleared on both the success and the exception path.
 */
package app.ui.handlers

import android.util.Log
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.dalretec.diamicropen.data.model.PenArchiveEntry
import com.dalretec.diamicropen.ui.screens.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArchiveLoader(private val activity: MainActivity) {

    suspend fun load() {
        try {
            // Only a successful result reaches the storing and display steps below; a failed
            // result falls back to the stored entries, as an exception does.
            val result = activity.archiveRepository.fetchPenArchive(activity.prefs.apiKey, 48)
            
            if (result.isSuccess) {
                // Repeated ids keep only their first occurrence; entries that fromPenArchiveEntry
                // turns into null are skipped, and every saved copy is marked unsynced.
                val entries = result.getOrThrow().distinctBy { it.id }
                entries.forEach { entry ->
                    InjectionHistoryEntry.fromPenArchiveEntry(entry)?.let { injection ->
                        activity.prefs.saveInjectionEntry(injection.copy(isTemporary = false))
                    }
                }
                
                // The list is built from local storage rather than from the fetched entries, so
                // earlier local injections appear beside new server ones; up to 10 are read and
                // then deduplicated by id.
                val allInjections = activity.prefs.getRecentInjections(10).distinctBy { it.id }
                // After sorting, only the first four are kept, and each becomes a PenArchiveEntry
                // with 0, type "injection" and its timestamp formatted in the device locale.
                val displayItems = allInjections.sortedByDescending { it.timestamp }
                    .take(4)
                    .map { 
                        PenArchiveEntry(
                            it.id,
                            0,
                            "injection",
                            it.dose,
                            it.glucose,
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.timestamp)),
                            it.timestamp,
                            it.deviceId
                        )
                    }
                
                activity.injectionAdapter.submitList(displayItems)
                activity.showArchiveList()
                activity.archiveLoading = false
                Log.d("MainActivity", "Archive loaded: ${entries.size} entries, showing ${displayItems.size}")
            } else {
                fallback()
                activity.archiveLoading = false
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error loading archive", e)
            fallback()
            activity.archiveLoading = false
        }
    }

    private fun fallback() {
        // Same pipeline as the success path, but from local data only.
        val localInjections = activity.prefs.getRecentInjections(10).distinctBy { it.id }
        val displayItems = localInjections.sortedByDescending { it.timestamp }
            .take(4)
            .map {
                PenArchiveEntry(
                    it.id,
                    0,
                    "injection",
                    it.dose,
                    it.glucose,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(it.timestamp)),
                    it.timestamp,
                    it.deviceId
                )
            }
        
        // With nothing to show, the error text appears only if storage holds no injection at all;
        // otherwise the screen is left as it was.
        if (displayItems.isNotEmpty()) {
            activity.injectionAdapter.submitList(displayItems)
            activity.showArchiveList()
        } else if (activity.prefs.getRecentInjections(1).isEmpty()) {
            activity.showArchiveError("Сервер недоступен")
        }
    }
}
