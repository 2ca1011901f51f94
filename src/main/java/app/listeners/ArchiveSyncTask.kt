/*
 * Fetches the last 48 hours of pen archive from the server, saves each entry that converts to a
 * history entry, then refreshes the graph screen once.
 */
package app.listeners

import android.util.Log
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity

class ArchiveSyncTask(
    private val activity: InjectionGraphActivity
) {

    suspend fun execute() {
        val apiKey = activity.prefs.getApiKey()
        val archiveResult = activity.archiveRepository.fetchPenArchive(apiKey, hours = 48)
        // A failed fetch returns silently and leaves the stored history and the UI unchanged.
        if (!archiveResult.isSuccess) {
            return
        }

        val archive = archiveResult.getOrThrow()
        // For a repeated id only the first entry is kept; the logged count also includes entries
        // that conversion later drops as null.
        val uniqueArchive = archive.distinctBy { it.id }
        for (entry in uniqueArchive) {
            val historyEntry = InjectionHistoryEntry.fromPenArchiveEntry(entry)
            historyEntry?.let {
                activity.prefs.saveInjectionEntry(it)
            }
        }
        activity.updateUi()
        Log.d("InjectionGraphActivity", "Archive updated from server: ${uniqueArchive.size} entries")
    }

}
