/*
 * Turns a failed backup or restore step into an error message for the backup screen. Each subclass
 * pairs the activity with the exception. report chooses a Russian prefix by subclass, appends the
 * exception's message and passes the text to the screen's onOperationFailed.
 */
package app.ui.handlers

import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity

sealed class BackupErrorReporter {
    abstract val activity: BackupRestoreActivity
    abstract val error: Exception

    fun report() {
        // The when is exhaustive over the sealed subclasses, so adding a subclass forces a prefix
        // here; BackupError and UploadError share the same text.
        val prefix = when (this) {
            is RestoreError -> "Ошибка восстановления: "
            is ReadError -> "Ошибка чтения файла: "
            is BackupError -> "Не удалось создать бэкап: "
            is UploadError -> "Не удалось создать бэкап: "
            is WriteError -> "Ошибка записи файла: "
        }
        activity.onOperationFailed(prefix + error.message)
    }

    data class RestoreError(
        override val activity: BackupRestoreActivity,
        override val error: Exception
    ) : BackupErrorReporter()

    data class ReadError(
        override val activity: BackupRestoreActivity,
        override val error: Exception
    ) : BackupErrorReporter()

    data class BackupError(
        override val activity: BackupRestoreActivity,
        override val error: Exception
    ) : BackupErrorReporter()

    data class UploadError(
        override val activity: BackupRestoreActivity,
        override val error: Exception
    ) : BackupErrorReporter()

    data class WriteError(
        override val activity: BackupRestoreActivity,
        override val error: Exception
    ) : BackupErrorReporter()
}
