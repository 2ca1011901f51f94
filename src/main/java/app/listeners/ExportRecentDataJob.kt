/*
 * Builds a PDF report for the span from windowMillis before now until now, then shares it through
 * ShareFileJob on the main thread. If creating or sharing throws, the progress bar is hidden and a
 * toast shows the error message.
 */
package app.listeners

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import app.report.ReportPdfExporter
import com.dalretec.diamicropen.ui.screens.ExportDataActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportRecentDataJob(
    private val windowMillis: Long,
    private val activity: ExportDataActivity,
    private val progressBar: ProgressBar
) {
    suspend fun run() {
        try {
            val end = System.currentTimeMillis()
            // For example, end 1_000_000_000 with a windowMillis of 86_400_000 gives start
            // 913_600_000.
            val start = end - windowMillis
            val file = ReportPdfExporter.createReportPdf(activity, start, end)
            withContext(Dispatchers.Main) { ShareFileJob(progressBar, activity, file).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                Toast.makeText(activity, "Ошибка создания отчёта: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
