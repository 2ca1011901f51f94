/*
 * Exports the backup options to text through the activity's manager and writes it as UTF-8 into a
 * backup folder in the app cache. It then hands the file to the share chooser on the main thread, and
 * any failure goes to BackupErrorReporter.
 */
package app.ui.handlers

import app.backup.BackupOptions
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.text.Charsets

internal class BackupSaveTask(
    private val activity: BackupRestoreActivity,
    private val backupData: BackupOptions,
) {

    suspend fun run() {
        try {
            val content = activity.manager.exportBackup(backupData)
            // mkdirs returns false when the folder already exists, which does no harm. writeText
            // then creates or overwrites the file.
            val directory = File(activity.cacheDir, "backup").apply { mkdirs() }
            val file = File(directory, activity.backupFileName())
            file.writeText(content, Charsets.UTF_8)

            withContext(Dispatchers.Main) { activity.shareBackupFile(file) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { BackupErrorReporter.BackupError(activity, exception).report() }
        }
    }
}
