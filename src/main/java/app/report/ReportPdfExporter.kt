/*
 * Reads history from LocalDataManager and turns it into a flat list of text lines. It then paints
 * those lines in order onto PdfDocument pages and writes the document to cacheDir/reports. One
 * page, one y cursor and one page counter are shared by all lines, so a wrapped line carries over
 * onto the next page.
 */
package app.report

import android.content.Context
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.util.Log
import app.data.LocalDataManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * PDF-отчёт за период: глюкоза по дням (StatRow), инъекции и события из локального хранилища.
 * Текст идёт строками по страницам A4 (595×842 pt); строка, не влезающая по ширине, переносится.
 */
object ReportPdfExporter {
    private const val TAG = "ReportPdfExporter"
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 40f
    private const val LINE_HEIGHT = 16f

    fun createReportPdf(context: Context, start: Long, end: Long): File {
        val prefs = LocalDataManager(context)
        val glucose = prefs.getGlucoseHistoryBetween(start, end)
        // Both ends of the range are inclusive. Injections and events are sorted so they print in
        // time order.
        val injections = prefs.getInjectionEntries().filter { it.timestamp in start..end }.sortedBy { it.timestamp }
        val events = prefs.getEvents().filter { it.timestamp in start..end }.sortedBy { it.timestamp }
        // These formatters use the device's default time zone, not AppGlobals.timeZone, both for
        // grouping by day and for printed times.
        val dayFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val timeFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

        val rows = mutableListOf<StatRow>()
        // Rows are built only when there are readings, because min() and max() in statRow throw on
        // an empty list.
        if (glucose.isNotEmpty()) {
            rows += statRow("Весь период", glucose.map { it.glucose })
            // groupBy keeps first-seen order, so days appear in the order their first reading
            // comes back from the store.
            glucose.groupBy { dayFormat.format(Date(it.timestamp)) }
                .forEach { (day, entries) -> rows += statRow(day, entries.map { it.glucose }) }
        }

        val lines = mutableListOf<String>()
        lines += "Отчёт за период ${timeFormat.format(Date(start))} — ${timeFormat.format(Date(end))}"
        lines += ""
        lines += "Глюкоза, ммоль/л (измерений: ${glucose.size})"
        rows.forEach {
            // Locale.US makes the decimal separator a point whatever the device language is, e.g.
            // "среднее 6.4".
            lines += String.format(Locale.US, "%s: среднее %.1f, мин %.1f, макс %.1f, измерений %d",
                it.label, it.avg, it.min, it.max, it.count)
        }
        lines += ""
        lines += String.format(Locale.US, "Инъекции: %d, всего %.1f ед", injections.size, injections.sumOf { it.dose.toDouble() })
        injections.forEach {
            lines += String.format(Locale.US, "%s  %.1f ед  %s  глюкоза %s",
                timeFormat.format(Date(it.timestamp)), it.dose, it.insulinType, it.getFormattedGlucose())
        }
        lines += ""
        lines += "События: ${events.size}"
        events.forEach { lines += "${timeFormat.format(Date(it.timestamp))}  ${it.title}: ${it.description}" }

        val document = PdfDocument()
        val paint = Paint().apply { textSize = 11f }
        // Usable text width is 595 − 2 × 40 = 515 pt.
        val width = PAGE_WIDTH - 2 * MARGIN
        var page: PdfDocument.Page? = null
        var pageCount = 0
        var y = 0f
        for (line in lines) {
            var rest = line
            do {
                // A page starts before the first fragment and whenever y has passed 842 − 40 =
                // 802. The open page is finished first, because PdfDocument allows only one page
                // open at a time.
                if (page == null || y > PAGE_HEIGHT - MARGIN) {
                    page?.let { document.finishPage(it) }
                    page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, ++pageCount).create())
                    // y is the text baseline, so the first line sits 40 pt from the top.
                    y = MARGIN
                }
                // breakText counts how many characters fit in 515 pt. The floor of 1 makes a
                // single over-wide glyph still advance, so the loop ends. An empty line draws
                // nothing but still takes 16 pt, which produces the blank spacer lines.
                val fit = if (rest.isEmpty()) 0 else paint.breakText(rest, true, width, null).coerceIn(1, rest.length)
                page!!.canvas.drawText(rest.take(fit), MARGIN, y, paint)
                rest = rest.drop(fit)
                y += LINE_HEIGHT
            } while (rest.isNotEmpty())
        }
        page?.let { document.finishPage(it) }

        val dir = File(context.cacheDir, "reports").apply { mkdirs() }
        // The name carries the end time to the minute, so a second report with the same end minute
        // overwrites the first.
        val file = File(dir, "report_${SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date(end))}.pdf")
        try {
            file.outputStream().use { document.writeTo(it) }
        } finally {
            document.close()
        }
        Log.d(TAG, "Report: ${lines.size} lines on $pageCount pages -> ${file.name}")
        return file
    }

    /**
     * average() gives a Double, which is narrowed to Float to match min and max.
     */
    private fun statRow(label: String, values: List<Float>) =
        StatRow(label, values.average().toFloat(), values.min(), values.max(), values.size)
}
