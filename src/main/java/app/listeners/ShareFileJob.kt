/*
 * Hides the progress bar, then offers the report PDF to other apps through a system chooser,
 * exposing the file as a content URI from the app's FileProvider.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import com.dalretec.diamicropen.ui.screens.ExportDataActivity
import java.io.File

class ShareFileJob(
    private val progressBar: ProgressBar,
    private val activity: ExportDataActivity,
    private val file: File
) {
    suspend fun run() {
        progressBar.visibility = View.GONE
        val authority = "${activity.packageName}.fileprovider"
        val shareUri = FileProvider.getUriForFile(activity, authority, file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, shareUri)
            // Without this flag the receiving app could not read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Поделиться отчётом"))
    }
}
