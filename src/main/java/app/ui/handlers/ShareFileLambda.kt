/*
 * Hides the progress bar, then offers the given file to other apps through a chooser as a PDF,
 * exposed as a FileProvider content URI with a temporary read grant.
 */
package app.ui.handlers

import android.content.Intent
import androidx.core.content.FileProvider
import com.dalretec.diamicropen.ui.screens.ExportDataActivity
import java.io.File

class ShareFileLambda(
    private val progressBar: android.widget.ProgressBar,
    private val activity: ExportDataActivity,
    private val file: File
) {
    suspend fun run() {
        progressBar.visibility = android.view.View.GONE

        // The authority must match the provider declared for this package, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            activity, "${activity.packageName}.fileprovider", file
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Поделиться отчётом"))
    }
}
