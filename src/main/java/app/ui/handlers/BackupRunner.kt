/*
 * Runs a restore through the activity's manager in the caller's coroutine context. It then
 * switches to the main dispatcher to pass either the result to onRestoreResult or any exception to
 * a RestoreError report.
 */
package app.ui.handlers

import app.backup.BackupCallback
import app.backup.BackupOptions
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupRunner(
    private val activity: BackupRestoreActivity,
    private val callback: BackupCallback,
    private val options: BackupOptions,
    private val merge: Boolean
) {
    suspend fun run() {
        try {
            val result = activity.manager.restoreBackup(callback, options, merge)
            withContext(Dispatchers.Main) {
                activity.onRestoreResult(result)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                BackupErrorReporter.RestoreError(activity, e).report()
            }
        }
    }
}
