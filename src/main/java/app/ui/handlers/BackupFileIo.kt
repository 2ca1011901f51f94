/*
 * Reads or writes a backup at a content uri in the caller's coroutine context, then always
 * switches to Dispatchers.Main to report the result. A restore reads UTF-8 text, parses it with
 * BackupCodec and passes the backup to the screen's restore dialog. A write sends the given
 * content and then shows a status toast.
 */
package app.ui.handlers

import android.net.Uri
import app.backup.ApiError
import app.backup.BackupCodec
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

// Mode 0 restores a backup read from the uri, any other mode writes content to it.
internal class BackupFileIo(
    private val mode: Int,
    private val activity: BackupRestoreActivity,
    private val uri: Uri,
    private val content: String? = null,
) {

    suspend fun run() {
        if (mode == 0) restore() else write()
    }

    private suspend fun restore() {
        try {
            // A null stream becomes an IllegalStateException through error(), so it reaches the
            // generic Exception branch.
            val json = activity.contentResolver.openInputStream(uri)
                ?.bufferedReader(Charsets.UTF_8)
                ?.use { it.readText() }
                ?: error("Не удалось открыть файл")
            val backup = BackupCodec.parseBackup(json)
            withContext(Dispatchers.Main) { activity.showRestoreDialog(backup) }
        } catch (exception: ApiError) {
            withContext(Dispatchers.Main) { activity.onOperationFailed(exception.message.orEmpty()) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { BackupErrorReporter.ReadError(activity, exception).report() }
        }
    }

    private suspend fun write() {
        try {
            // Mode "wt" truncates the file, so a shorter backup leaves no bytes from older
            // content.
            val stream = activity.contentResolver.openOutputStream(uri, "wt")
                ?: error("Не удалось открыть файл для записи")
            // A null content throws here and is reported by the catch below.
            stream.use { it.write(content!!.toByteArray(Charsets.UTF_8)) }
            withContext(Dispatchers.Main) { BackupStatusToast(activity, 1).run() }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { BackupErrorReporter.WriteError(activity, exception).report() }
        }
    }
}
