/*
 * Shows one calendar day of injection history as a scrollable 24-column hourly dose chart, a
 * totals summary, and a list of up to 20 recent injections with an active-insulin indicator. Every
 * view reference is bound in onCreate before the first updateUi call. The day buttons move
 * selectedCalendar and call updateUi again. updateUi rebuilds everything from
 * prefs.getInjectionEntries(): it removes duplicates by id, keeps entries inside the day window,
 * sums doses per hour for the chart, and maps the entries to PenArchiveEntry rows for the list.
 * ActiveInsulinManager decides whether each listed injection still shows a progress bar.
 */
package com.dalretec.diamicropen.ui.screens

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalretec.diamicropen.R
import app.data.LocalDataManager
import app.license.PenArchiveFetcher
import app.listeners.ArchiveSyncTask
import app.listeners.IntervalData
import app.report.DateTimeUtils
import app.ui.handlers.ChartScrollListener
import app.ui.handlers.InjectionGraphClickListener
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import com.dalretec.diamicropen.data.model.PenArchiveEntry
import insulin.ActiveInsulinManager
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

/**
 * Holds no saved state: the chosen day lives only in selectedCalendar, and every view is rebuilt
 * from stored entries on each updateUi call.
 */
class InjectionGraphActivity : AppCompatActivity() {

    /**
     * Source of the stored injection entries; also tells onCreate whether an API key exists.
     */
    lateinit var prefs: LocalDataManager
    lateinit var archiveRepository: PenArchiveFetcher
    lateinit var activeInsulinManager: ActiveInsulinManager

    /**
     * These view fields are lateinit, so they must be bound in onCreate before updateUi runs, or
     * the first access throws.
     */
    lateinit var btnBack: View
    lateinit var btnPrevDay: ImageButton
    lateinit var btnNextDay: ImageButton
    lateinit var tvDateTitle: TextView
    lateinit var tvTotalInjections: TextView
    lateinit var tvTotalDose: TextView
    lateinit var tvAvgDose: TextView

    lateinit var chartScrollView: HorizontalScrollView
    lateinit var chartContainer: LinearLayout
    lateinit var yAxisContainer: LinearLayout
    lateinit var tvNoData: TextView
    lateinit var timeLabelsContainer: LinearLayout

    lateinit var injectionListContainer: LinearLayout

    /**
     * Length of one chart column's time slot; the 24 hourly windows are offsets from local
     * midnight in steps of this value.
     */
    val oneHourMillis = 60 * 60 * 1000L

    /**
     * Each chart column is barWidthDp wide plus barMarginDp on both sides. That is 34 dp per hour
     * in total, and the time labels and the auto-scroll offset both use the same 34 dp.
     */
    val barWidthDp = 24
    val barMarginDp = 5

    /**
     * Day being displayed, mutated in place by the prev and next buttons.
     */
    @JvmField
    val selectedCalendar = Calendar.getInstance()
    /**
     * Captured once when the activity is created; it serves as "today" for the title, for
     * disabling the next button and for capping the time window.
     */
    @JvmField
    val todayCalendar = Calendar.getInstance()
    /**
     * Month names in these two formats are rendered in Russian, whatever the device locale.
     */
    val dateFormat = SimpleDateFormat("dd MMMM", Locale("ru"))
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val fullDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale("ru"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_injection_graph)

        prefs = LocalDataManager(this)
        archiveRepository = PenArchiveFetcher()
        activeInsulinManager = ActiveInsulinManager(this)

        btnBack = findViewById(R.id.btnBack)
        btnPrevDay = findViewById(R.id.btnPrevDay)
        btnNextDay = findViewById(R.id.btnNextDay)
        tvDateTitle = findViewById(R.id.tvDateTitle)
        tvTotalInjections = findViewById(R.id.tvTotalInjections)
        tvTotalDose = findViewById(R.id.tvTotalDose)
        tvAvgDose = findViewById(R.id.tvAvgDose)
        chartScrollView = findViewById(R.id.chartScrollView)
        chartContainer = findViewById(R.id.chartContainer)
        yAxisContainer = findViewById(R.id.yAxisContainer)
        tvNoData = findViewById(R.id.tvNoData)
        timeLabelsContainer = findViewById(R.id.timeLabelsContainer)
        injectionListContainer = findViewById(R.id.injectionListContainer)

        btnBack.setOnClickListener(InjectionGraphClickListener(this, 0))
        btnPrevDay.setOnClickListener(InjectionGraphClickListener(this, 1))
        // Stops navigation past today; updateUi also disables and dims this button when today is
        // shown.
        btnNextDay.setOnClickListener(InjectionGraphClickListener(this, 2))

        // Keeps the time labels under the chart as it scrolls.
        chartScrollView.setOnScrollChangeListener(ChartScrollListener(this, 1))

        updateUi()

        if (prefs.hasApiKey()) {
            // Fetches the server archive, stores its injections and redraws.
            lifecycleScope.launch {
                ArchiveSyncTask(this@InjectionGraphActivity).execute()
            }
        }
    }

    /**
     * Compares only year and day-of-year, so the two calendars can have different times of day.
     */
    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Redraws the whole screen for selectedCalendar. It sets the title and totals, clears and
     * refills the chart, y-axis and time-label containers, and then rebuilds the injection list.
     * All of this runs on the calling thread.
     */
    fun updateUi() {
        val selected = selectedCalendar
        val today = todayCalendar

        // The title is "Сегодня" for today and "Вчера" for the day before; any other day is
        // formatted as day plus Russian month name.
        val dateStr = when {
            isSameDay(selected, today) -> "Сегодня"
            else -> {
                val yesterday = today.clone() as Calendar
                yesterday.add(Calendar.DAY_OF_YEAR, -1)
                if (isSameDay(selected, yesterday)) "Вчера"
                else dateFormat.format(selected.time)
            }
        }
        tvDateTitle.text = dateStr

        btnNextDay.isEnabled = !isSameDay(selected, today)
        btnNextDay.alpha = if (isSameDay(selected, today)) 0.3f else 1.0f

        val maxTimeUpToNow = isSameDay(selected, today)

        // Builds a copy set to local midnight, so selectedCalendar itself keeps its time of day.
        val startOfDay = (selected.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // For today the window ends at the current moment, so entries stamped in the future are
        // left out. For past days it ends at the next midnight.
        val endTime = if (maxTimeUpToNow) {
            val todayEnd = (startOfDay.clone() as Calendar).apply {
                add(Calendar.DAY_OF_YEAR, 1)
            }.timeInMillis
            minOf(todayEnd, System.currentTimeMillis())
        } else {
            (startOfDay.clone() as Calendar).apply {
                add(Calendar.DAY_OF_YEAR, 1)
            }.timeInMillis
        }

        val startTime = startOfDay.timeInMillis

        val allEntries = prefs.getInjectionEntries()
        Log.d("InjectionGraphActivity", "Total entries in memory: ${allEntries.size}")

        val startDateTime = Date(startTime)
        val endDateTime = Date(endTime)
        Log.d("InjectionGraphActivity", "Time range: $startDateTime to $endDateTime")

        // Keeps the first entry seen for each id; later entries with the same id are dropped
        // before filtering.
        val seenIds = HashSet<Any>()
        val uniqueEntries = mutableListOf<InjectionHistoryEntry>()
        for (entry in allEntries) {
            if (seenIds.add(entry.id)) {
                uniqueEntries.add(entry)
            }
        }

        // The range check includes both ends. Sorting ascending by timestamp gives the chart its
        // chronological order.
        val entriesForDay = uniqueEntries
            .filter { entry ->
                entry.timestamp in startTime..endTime
            }
            .sortedBy { it.timestamp }

        Log.d("InjectionGraphActivity", "Filtered entries: ${entriesForDay.size}")

        // Converts each entry to a PenArchiveEntry for the list below. The timestamp is passed
        // through, along with a "yyyy-MM-dd HH:mm:ss" string made from it, which the list can fall
        // back to parsing.
        val injections = entriesForDay.map { entry ->
            PenArchiveEntry(
                entry.id,
                0,
                "injection",
                entry.dose,
                entry.glucose,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(entry.timestamp)),
                entry.timestamp,
                entry.deviceId
            )
        }

        if (injections.isEmpty()) {
            tvTotalInjections.text = "0"
            tvTotalDose.text = "0.0"
            tvAvgDose.text = "0.0"
        } else {
            // A null dose counts as 0. Example: doses 4, 6 and 2 give a total of 12.0 and an
            // average of 4.0.
            val totalDose = injections.sumOf { it.dose?.toDouble() ?: 0.0 }
            val avgDose = if (injections.isNotEmpty()) totalDose / injections.size else 0.0
            tvTotalInjections.text = injections.size.toString()
            tvTotalDose.text = "%.1f".format(totalDose)
            tvAvgDose.text = "%.1f".format(avgDose)
        }

        chartContainer.removeAllViews()
        yAxisContainer.removeAllViews()
        timeLabelsContainer.removeAllViews()

        // When the day has no entries, the chart containers stay empty and only the no-data label
        // is shown.
        if (entriesForDay.isEmpty()) {
            tvNoData.visibility = View.VISIBLE
        } else {
            tvNoData.visibility = View.GONE

            val hoursData = mutableListOf<IntervalData>()

            val dayCal = (startOfDay.clone() as Calendar)
            // Always builds 24 slots, including hours with no injections, so the chart always has
            // one column per hour.
            for (hour in 0..23) {
                val hourStartMillis = dayCal.timeInMillis + (hour * oneHourMillis)
                val hourEndMillis = hourStartMillis + oneHourMillis
                val hourCenterMillis = hourStartMillis + (oneHourMillis / 2)

                // Each hour's bucket is found by scanning the whole day's list, so this step costs
                // 24 passes over the entries.
                val entriesInHour = entriesForDay.filter {
                    it.timestamp in hourStartMillis until hourEndMillis
                }

                val timeLabel = String.format("%02d:00", hour)

                val hourTotalDose = entriesInHour.sumOf { it.dose.toDouble() }.toFloat()
                val hourAvgDose = if (entriesInHour.isNotEmpty())
                    hourTotalDose / entriesInHour.size else 0f

                hoursData.add(IntervalData(
                    hour = hour,
                    label = timeLabel,
                    timestamp = hourCenterMillis,
                    totalDose = hourTotalDose,
                    injectionCount = entriesInHour.size,
                    avgDose = hourAvgDose
                ))
            }

            // Chart scale: highest hourly dose with 20% headroom, at least 5 units
            val maxDailyDose = (hoursData.maxOf { it.totalDose }.coerceAtLeast(1f) * 1.2f).coerceAtLeast(5f)

            // Draws five axis labels from top to bottom, each with equal weight, at quarter steps
            // of the scale. Example: with maxDailyDose 8.4 the labels read 8, 6, 4, 2, 0.
            for (i in 4 downTo 0) {
                val tv = TextView(this).apply {
                    text = "%.0f".format((maxDailyDose / 4) * i)
                    textSize = 10f
                    setTextColor(Color.parseColor("#888888"))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0,
                        1f
                    ).apply {
                        gravity = android.view.Gravity.CENTER
                    }
                }
                yAxisContainer.addView(tv)
            }

            // The current hour is -1 for past days, so no column is highlighted.
            val currentHour = if (maxTimeUpToNow) {
                val cal = Calendar.getInstance()
                cal.get(Calendar.HOUR_OF_DAY)
            } else -1

            hoursData.forEach { data ->
                val isCurrentHour = currentHour == data.hour && maxTimeUpToNow

                val hasInjections = data.totalDose > 0
                val injectionsCount = data.injectionCount

                // Bars scale linearly to a 140 dp maximum. Example: 4 units against a scale of 8.4
                // gives 0.476, about 67 dp. Any hour with a dose gets at least 4 dp, and empty
                // hours show a 4 dp stub.
                val barHeightPercent = if (maxDailyDose > 0)
                    (data.totalDose / maxDailyDose).coerceIn(0f, 1f) else 0f

                val barHeightPx = if (hasInjections)
                    maxOf((barHeightPercent * dpToPx(140)).toInt(), dpToPx(4))
                else dpToPx(4)

                // The column gravity is BOTTOM, so the count label, the dose label and the bar
                // stack upward from the baseline in the order they are added.
                val column = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        dpToPx(barWidthDp),
                        LinearLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        setMargins(dpToPx(barMarginDp), 0, dpToPx(barMarginDp), 0)
                    }
                    gravity = android.view.Gravity.BOTTOM
                }

                // The count label depends on the number of entries, while the dose label needs a
                // positive total. An hour whose entries all have zero dose therefore shows a count
                // but no dose.
                if (injectionsCount > 0) {
                    val countRow = LinearLayout(this).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = android.view.Gravity.CENTER_HORIZONTAL
                            bottomMargin = dpToPx(4)
                        }
                    }

                    val countText = TextView(this).apply {
                        text = injectionsCount.toString()
                        textSize = 11f
                        setTextColor(Color.parseColor("#FFFFFF"))
                    }
                    countRow.addView(countText)

                    val countUnit = TextView(this).apply {
                        text = " ин"
                        textSize = 9f
                        setTextColor(Color.parseColor("#888888"))
                    }
                    countRow.addView(countUnit)

                    column.addView(countRow)
                }

                if (hasInjections) {
                    val doseRow = LinearLayout(this).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = android.view.Gravity.CENTER_HORIZONTAL
                            bottomMargin = dpToPx(2)
                        }
                    }

                    val doseText = TextView(this).apply {
                        text = "%.1f".format(data.totalDose)
                        textSize = 10f
                        // Dose text uses four colour bands at 5, 10 and 15 units. Example: 12
                        // units falls in the 10–15 band. The bar below uses the same bands.
                        setTextColor(when {
                            data.totalDose >= 15f -> Color.parseColor("#B71C1C")
                            data.totalDose >= 10f -> Color.parseColor("#F44336")
                            data.totalDose >= 5f -> Color.parseColor("#FF9800")
                            else -> Color.parseColor("#4CAF50")
                        })
                    }
                    doseRow.addView(doseText)

                    val doseUnit = TextView(this).apply {
                        text = " ед"
                        textSize = 9f
                        setTextColor(Color.parseColor("#888888"))
                    }
                    doseRow.addView(doseUnit)

                    column.addView(doseRow)
                }

                // The current hour's bar is always light blue, whatever its dose. Hours without a
                // dose get the dark empty colour.
                val barColor = when {
                    isCurrentHour -> Color.parseColor("#64B5F6")
                    !hasInjections -> Color.parseColor("#2A2A2A")
                    else -> when {
                        data.totalDose >= 15f -> Color.parseColor("#B71C1C")
                        data.totalDose >= 10f -> Color.parseColor("#F44336")
                        data.totalDose >= 5f -> Color.parseColor("#FF9800")
                        else -> Color.parseColor("#4CAF50")
                    }
                }

                val bar = View(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        barHeightPx
                    ).apply {
                        gravity = android.view.Gravity.BOTTOM
                    }

                    val drawable = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(barColor)
                        cornerRadius = 4f
                    }
                    background = drawable
                }
                column.addView(bar)

                chartContainer.addView(column)

                // Each label is as wide as a bar plus both margins, so the labels line up under
                // the chart columns.
                val timeText = TextView(this).apply {
                    text = data.label
                    textSize = 10f
                    setTextColor(if (isCurrentHour) Color.parseColor("#64B5F6") else Color.parseColor("#AAAAAA"))
                    layoutParams = LinearLayout.LayoutParams(
                        dpToPx(barWidthDp + barMarginDp * 2),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    gravity = android.view.Gravity.CENTER
                }
                timeLabelsContainer.addView(timeText)
            }

            // Posting delays the scroll until layout has measured the new columns. For today it
            // scrolls to the current hour's column (hour 14 × 34 dp = 476 dp). For past days it
            // returns to the start.
            chartScrollView.post {
                if (maxTimeUpToNow) {
                    val cal = Calendar.getInstance()
                    val currentHour = cal.get(Calendar.HOUR_OF_DAY)

                    val barWithMargin = dpToPx(barWidthDp + barMarginDp * 2)
                    val xOffset = currentHour * barWithMargin.toFloat()
                    chartScrollView.smoothScrollTo(xOffset.toInt(), 0)
                } else {
                    chartScrollView.scrollTo(0, 0)
                }
            }
        }

        injectionListContainer.removeAllViews()
        // Newest first, and only the first 20 are shown, while the chart and totals use every
        // entry of the day.
        val sortedEntries = injections.sortedByDescending { it.createdAtMs }

        for (entry in sortedEntries.take(20)) {
            val itemView = LayoutInflater.from(this).inflate(
                R.layout.item_injection_detail,
                injectionListContainer,
                false
            )

            val tvTime: TextView = itemView.findViewById(R.id.tvTime)
            val tvDate: TextView = itemView.findViewById(R.id.tvDate)
            val tvDose: TextView = itemView.findViewById(R.id.tvDose)
            val tvGlucose: TextView = itemView.findViewById(R.id.tvGlucose)
            val tvTimeAgo: TextView = itemView.findViewById(R.id.tvTimeAgo)
            val progressContainer: LinearLayout = itemView.findViewById(R.id.progressContainer)
            val progressInsulin: ProgressBar = itemView.findViewById(R.id.progressInsulin)
            val tvProgressPercent: TextView = itemView.findViewById(R.id.tvProgressPercent)
            val activeIndicator: android.widget.LinearLayout = itemView.findViewById(R.id.activeIndicator)

            // Uses the millisecond timestamp first and falls back to parsing the string timestamp.
            // If both are missing, placeholders are shown and the time-ago and insulin sections
            // are skipped.
            val timestamp = entry.createdAtMs ?: DateTimeUtils.parseCreatedAt(entry.createdAt)
            tvTime.text = timestamp?.let { DateTimeUtils.format(it, "HH:mm") } ?: "--:--"
            tvDate.text = timestamp?.let { DateTimeUtils.format(it, "dd.MM") } ?: "--"

            tvDose.text = entry.getFormattedDose()

            // mg/dL to mmol/L
            val glucose = entry.glucose?.let { (it / 18.0).toFloat() }
            if (glucose != null) {
                tvGlucose.text = "%.1f ммоль/л".format(glucose)
                // Colours use mmol/L bands: below 3.9 red, below 4.4 orange, up to 8.0 green, up
                // to 10.0 orange, and red above that. Example: a stored 180 becomes 10.0, which is
                // orange.
                tvGlucose.setTextColor(when {
                    glucose < 3.9 -> Color.parseColor("#F44336")
                    glucose < 4.4 -> Color.parseColor("#FF9800")
                    glucose <= 8.0 -> Color.parseColor("#4CAF50")
                    glucose <= 10.0 -> Color.parseColor("#FF9800")
                    else -> Color.parseColor("#F44336")
                })
            } else {
                tvGlucose.text = "--"
                tvGlucose.setTextColor(Color.GRAY)
            }

            if (timestamp != null) {
                // Integer division truncates each unit. Example: 90 minutes elapsed reads "1 ч
                // назад", and 30 hours reads "1 дн назад".
                val timeElapsedMillis = System.currentTimeMillis() - timestamp
                val timeAgoMinutes = timeElapsedMillis / 60000
                val timeAgoHours = timeElapsedMillis / 3600000
                val timeAgoDays = timeElapsedMillis / 86400000

                tvTimeAgo.text = when {
                    timeAgoMinutes < 1 -> "Только что"
                    timeAgoMinutes < 60 -> "$timeAgoMinutes мин назад"
                    timeAgoHours < 24 -> "$timeAgoHours ч назад"
                    else -> "$timeAgoDays дн назад"
                }

                // The progress section appears only while the feature is enabled and the injection
                // is younger than the configured duration. Example: with a 4-hour duration,
                // injections up to 239 minutes old show it.
                if (activeInsulinManager.isEnabled()) {
                    val injectionTimeMinutes = timeAgoMinutes.toFloat()
                    val durationHours = activeInsulinManager.getDurationHours()
                    val durationMinutes = durationHours * 60

                    if (injectionTimeMinutes < durationMinutes.toFloat()) {
                        // The bar shows the remaining fraction, clamped to 0–100. The percent text
                        // and the colour instead follow the activity value from
                        // getInsulinActivity.
                        val remainingPercent = (activeInsulinManager.getRemainingFraction(
                            injectionTimeMinutes,
                            durationMinutes.toFloat()
                        ) * 100).toInt()
                        val activityPercent = (activeInsulinManager.getInsulinActivity(
                            injectionTimeMinutes,
                            durationMinutes.toFloat()
                        ) * 100).toInt()

                        progressContainer.visibility = View.VISIBLE
                        activeIndicator.visibility = View.VISIBLE
                        progressInsulin.progress = remainingPercent.coerceIn(0, 100)
                        tvProgressPercent.text = "$activityPercent%"

                        // Activity bands: above 80% purple, above 50% orange, above 20% green,
                        // otherwise grey. The same colour tints both the bar and the percent text.
                        val progressColor = when {
                            activityPercent > 80 -> Color.parseColor("#9C27B0")
                            activityPercent > 50 -> Color.parseColor("#FF9800")
                            activityPercent > 20 -> Color.parseColor("#4CAF50")
                            else -> Color.parseColor("#9E9E9E")
                        }
                        progressInsulin.progressTintList = android.content.res.ColorStateList.valueOf(progressColor)
                        tvProgressPercent.setTextColor(progressColor)
                    } else {
                        progressContainer.visibility = View.GONE
                        activeIndicator.visibility = View.GONE
                    }
                } else {
                    progressContainer.visibility = View.GONE
                    activeIndicator.visibility = View.GONE
                }
            }

            injectionListContainer.addView(itemView)
        }
    }
}
