/*
 * A Runnable that shows one UI status chosen by mode. Modes 0 and 1 clear the backup activity's
 * busy flag and spinner, then open the save-file picker or record the save and show a toast. Any other mode only shows a
 * toast about a failed update check.
 */
package app.ui.handlers

import android.content.Context
import android.widget.Toast
import app.data.LocalDataManager
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity

internal class BackupStatusToast(
    private val context: Context,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (this.mode) {
            0 -> {
                // Modes 0 and 1 cast context to BackupRestoreActivity, so they need that activity.
                // The else branch works with any Context.
                val activity = this.context as BackupRestoreActivity
                activity.setProgressVisible(false)
                activity.busy = false
                activity.exportLauncher.launch(activity.backupFileName())
            }

            1 -> {
                val activity = this.context as BackupRestoreActivity
                activity.setProgressVisible(false)
                activity.busy = false
                LocalDataManager(activity).lastBackupMs = System.currentTimeMillis()
                Toast.makeText(
                    activity,
                    "Бэкап сохранён ✓",
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                Toast.makeText(
                    this.context,
                    "Не удалось проверить обновление (нет сети)",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
