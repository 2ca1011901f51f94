/*
 * Builds a PDF report for the span ending now and reaching back timeRangeMillis, then shares it on
 * the main thread. Any exception instead hides the progress bar and shows an error toast on the
 * main thread.
 */
package app.ui.handlers

import android.view.View
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.ExportDataActivity
import app.report.ReportPdfExporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportDataCoroutine(
    private val timeRangeMillis: Long,
    private val activity: ExportDataActivity,
    private val progressBar: android.widget.ProgressBar
) {
    suspend fun run() {
        try {
            val now = System.currentTimeMillis()
            // For example, a range of 86400000 ms yields a report for the last 24 hours.
            val startTime = now - timeRangeMillis

            // Runs on whichever dispatcher called run(); only sharing and failure handling are
            // switched to Main.
            val file = ReportPdfExporter.createReportPdf(activity, startTime, now)
            withContext(Dispatchers.Main) {
                ShareFileLambda(progressBar, activity, file).run()
            }
        } catch (e: Exception) {
            // Failure handling runs on the main thread
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                Toast.makeText(activity, "Ошибка создания отчёта: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
