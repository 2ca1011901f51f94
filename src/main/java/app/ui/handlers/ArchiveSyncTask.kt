/*
 * Fetches the pen archive for the stored API key, with 48 as the second argument, saves each
 * converted entry and reloads the chart. A failed result saves, reloads and logs nothing.
 */
package app.ui.handlers

import android.util.Log
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity

class ArchiveSyncTask(private val activity: InjectionGraphActivity) {
    suspend fun run() {
        val result = activity.archiveRepository.fetchPenArchive(
            activity.prefs.getApiKey(),
            48
        )
        if (result.isSuccess) {
            val archiveEntries = result.getOrThrow()
            // Entries that share an id collapse to the first one. Entries that fromPenArchiveEntry
            // maps to null are skipped, but the logged count still includes them.
            val uniqueInjections = archiveEntries.distinctBy { it.id }
            uniqueInjections.forEach { penEntry ->
                InjectionHistoryEntry.fromPenArchiveEntry(penEntry)?.let {
                    activity.prefs.saveInjectionEntry(it)
                }
            }
            activity.updateUi()
            Log.d("InjectionGraphActivity", "Archive updated from server: ${uniqueInjections.size} entries")
        }
    }
}
