/*
 * Shows glucose statistics for one selected day, with buttons to step back a day or forward up to
 * today. The selected day lives in the mutable selectedDate Calendar, which the day buttons change
 * in place before calling refreshDate. refreshDate rewrites the title and the forward button's
 * state, then loads that day's entries and shows them. It runs at creation, on every resume and,
 * while today is shown, every minute from a coroutine tied to the activity's lifecycle. The companion and the dp, legend
 * and range-segment helpers turn glucose values, percents and density-independent sizes into
 * colors and sized views.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.data.LocalDataManager
import app.ui.handlers.ChartScrollListener
import app.ui.handlers.GlucosePointClickListener
import app.ui.handlers.GlucoseStatsClickListener
import app.ui.handlers.GlucoseStatsLoader
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.databinding.ItemGlucoseHourlyBinding
import com.dalretec.diamicropen.ui.GlucoseChartView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class GlucoseStatsActivity : AppCompatActivity() {
    companion object {
        const val INITIAL_OFFSET = 0
        /**
         * Compares only year and day of year, so the time of day is ignored: 23:59 and 00:01 of
         * the same date match, while the same day-of-year number in different years does not.
         */
        @JvmStatic
        fun isSameDay(a: Calendar, b: Calendar): Boolean =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        /**
         * Maps a glucose value to one of three colors in bands placed symmetrically around the
         * middle range. Values below 3.9 or above 10.0 share one color, 3.9 to just under 4.4 and
         * just over 8.0 to 10.0 share a second, and 4.4 to 8.0 inclusive gets a third. For example
         * 4.4 fails the first test, is not below 4.4 and so lands in the third band, while 10.0
         * still takes the second color because that bound is inclusive.
         */
        @JvmStatic
        fun colorForGlucose(value: Float): Int {
            return when {
                value < 3.9 -> android.graphics.Color.parseColor("#F44336")
                value < 4.4 -> android.graphics.Color.parseColor("#FF9800")
                value <= 8.0 -> android.graphics.Color.parseColor("#4CAF50")
                value <= 10.0 -> android.graphics.Color.parseColor("#FF9800")
                else -> android.graphics.Color.parseColor("#F44336")
            }
        }
    }

    internal lateinit var prefs: LocalDataManager
    private lateinit var statsLoader: GlucoseStatsLoader
    /**
     * Holds the day on screen; the day buttons mutate it in place and every refreshDate call reads
     * it, so it must be changed before refreshDate is called.
     */
    @JvmField
    val selectedDate = Calendar.getInstance()
    /**
     * Captured once when the activity is created; every today check, the forward-button guard and
     * the yesterday title compare against this instance.
     */
    @JvmField
    val today = Calendar.getInstance()
    private val dateFormat = SimpleDateFormat("dd MMMM", Locale("ru"))
    private lateinit var backButton: View
    private lateinit var prevDayButton: ImageButton
    private lateinit var nextDayButton: ImageButton
    private lateinit var dateTitle: TextView
    private lateinit var currentGlucose: TextView
    private lateinit var unitLabel: TextView
    private lateinit var trend: TextView
    private lateinit var cardSubtitle: TextView
    private lateinit var age: TextView
    private lateinit var avg: TextView
    private lateinit var minMax: TextView
    private lateinit var avgProgress: ProgressBar
    private lateinit var rangeProgress: ProgressBar
    internal lateinit var chartScroll: HorizontalScrollView
    private lateinit var chartContainer: LinearLayout
    private lateinit var yAxisContainer: LinearLayout
    private lateinit var noDataText: TextView
    private lateinit var hourlyListContainer: LinearLayout
    private lateinit var timeLabels: LinearLayout
    private lateinit var glucoseChart: GlucoseChartView
    private lateinit var rangeSummary: TextView
    private lateinit var rangeBar: LinearLayout
    private lateinit var rangeLegend: LinearLayout
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val hoursInDay = 24
    private val hourMillis = 3600000L
    private val hourSlotCount = 24
    private val stepCount = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glucose_stats)
        prefs = LocalDataManager(this)
        statsLoader = GlucoseStatsLoader(this)
        backButton = findViewById(R.id.btnBack)
        prevDayButton = findViewById(R.id.btnPrevDay)
        nextDayButton = findViewById(R.id.btnNextDay)
        dateTitle = findViewById(R.id.tvDateTitle)
        currentGlucose = findViewById(R.id.tvCurrentGlucose)
        unitLabel = findViewById(R.id.tvUnit)
        trend = findViewById(R.id.tvTrend)
        cardSubtitle = findViewById(R.id.tvCardSubtitle)
        age = findViewById(R.id.tvAge)
        avg = findViewById(R.id.tvAvg)
        minMax = findViewById(R.id.tvMinMax)
        avgProgress = findViewById(R.id.progressAvg)
        rangeProgress = findViewById(R.id.progressRange)
        chartScroll = findViewById(R.id.chartScrollView)
        chartContainer = findViewById(R.id.chartContainer)
        yAxisContainer = findViewById(R.id.yAxisContainer)
        noDataText = findViewById(R.id.tvNoData)
        hourlyListContainer = findViewById(R.id.hourlyListContainer)
        timeLabels = findViewById(R.id.timeLabelsContainer)
        glucoseChart = findViewById(R.id.glucoseChart)
        rangeSummary = findViewById(R.id.tvRangeSummary)
        rangeBar = findViewById(R.id.rangeBarContainer)
        rangeLegend = findViewById(R.id.rangeLegendContainer)
        backButton.setOnClickListener(GlucoseStatsClickListener(this, 0))
        prevDayButton.setOnClickListener(GlucoseStatsClickListener(this, 1))
        nextDayButton.setOnClickListener(GlucoseStatsClickListener(this, 2))
        // Keeps the time labels under the chart as it scrolls.
        chartScroll.setOnScrollChangeListener(ChartScrollListener(this, 0))
        rangeBar.layoutParams.height = dp(8)
        refreshDate()
        // Reloads today once a minute so new readings show up; past days do not change.
        // lifecycleScope cancels the loop when the activity is destroyed, and the isFinishing check
        // also ends it once finish has been called, before destruction.
        lifecycleScope.launch {
            while (true) {
                delay(60_000)
                if (isFinishing || isDestroyed) return@launch
                if (isSameDay(selectedDate, today)) refreshDate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so the first display runs refreshDate twice.
        refreshDate()
    }

    fun refreshDate() {
        // Picks the title: a fixed word for today and for yesterday, otherwise day and full month
        // name formatted in the Russian locale.
        dateTitle.text = when {
            isSameDay(selectedDate, today) -> "Сегодня"
            // Clones today so the yesterday check does not move the shared today Calendar, which
            // the other branches and the forward button still compare against.
            run { val y = today.clone() as Calendar; y.add(Calendar.DAY_OF_YEAR, -1); isSameDay(selectedDate, y) } -> "Вчера"
            else -> dateFormat.format(selectedDate.time)
        }
        nextDayButton.isEnabled = !isSameDay(selectedDate, today)
        // Dims the forward button to 30% opacity on today so the disabled state shows; both
        // properties use the same test, so they stay in step.
        nextDayButton.alpha = if (isSameDay(selectedDate, today)) 0.3f else 1f
        val (entries, isToday) = statsLoader.loadPeriod()
        showDay(entries, isToday)
    }

    /**
     * Fills the card, chart, hourly list and time-in-range bar from the period's entries, oldest
     * first. Today is the last 24 hours up to now, a past day runs from its midnight.
     */
    private fun showDay(entries: List<GlucoseHistoryEntry>, isToday: Boolean) {
        val start = if (isToday) System.currentTimeMillis() - hoursInDay * hourMillis else (selectedDate.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val end = start + hoursInDay * hourMillis
        cardSubtitle.text = if (isToday) "За последние 24 часа" else dateFormat.format(selectedDate.time)
        unitLabel.text = "ммоль/л"
        noDataText.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        yAxisContainer.removeAllViews()
        timeLabels.removeAllViews()
        hourlyListContainer.removeAllViews()
        rangeBar.removeAllViews()
        rangeLegend.removeAllViews()
        val values = entries.map { it.glucose }
        val last = entries.lastOrNull()
        // Percent of a 0–20 mmol/l scale, for the progress bars.
        val scale = { v: Float -> (v * 5).toInt().coerceIn(0, 100) }
        if (last == null) {
            listOf(currentGlucose, trend, age, avg, minMax, rangeSummary).forEach { it.text = "--" }
            avgProgress.progress = 0
            rangeProgress.progress = 0
            rangeProgress.secondaryProgress = 0
            glucoseChart.setEntries(entries, start, end, 2f, 12f)
            return
        }
        currentGlucose.text = "%.1f".format(last.glucose)
        currentGlucose.setTextColor(colorForGlucose(last.glucose))
        trend.text = String.format("%s%.1f", if (last.delta >= 0f) "+" else "", last.delta)
        age.text = "${last.getAgeMinutes()} мин назад"
        val average = values.average().toFloat()
        val low = values.min()
        val high = values.max()
        avg.text = "%.1f".format(average)
        avg.setTextColor(colorForGlucose(average))
        avgProgress.progress = scale(average)
        minMax.text = "%.1f – %.1f".format(low, high)
        rangeProgress.progress = scale(low)
        rangeProgress.secondaryProgress = scale(high)

        // Y axis from the top value down in stepCount labels; the chart uses the same bounds.
        val yMin = 2f
        val yMax = maxOf(12f, kotlin.math.ceil(high))
        for (i in stepCount - 1 downTo 0) {
            yAxisContainer.addView(TextView(this).apply {
                text = "%.0f".format(yMin + (yMax - yMin) * i / (stepCount - 1))
                textSize = 10f
            })
        }
        val slotWidth = dp(40)
        glucoseChart.minimumWidth = hourSlotCount * slotWidth
        glucoseChart.setEntries(entries, start, end, yMin, yMax)
        for (slot in 0 until hourSlotCount) {
            timeLabels.addView(TextView(this).apply {
                text = timeFormat.format(Date(start + slot * hourMillis))
                textSize = 10f
                layoutParams = LinearLayout.LayoutParams(slotWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }

        // One row per hour that has readings, newest first; tapping a row lists its readings.
        entries.groupBy { ((it.timestamp - start) / hourMillis).toInt().coerceIn(0, hourSlotCount - 1) }
            .toSortedMap(compareByDescending { it })
            .forEach { (slot, hourEntries) ->
                val row = ItemGlucoseHourlyBinding.inflate(layoutInflater, hourlyListContainer, false)
                val hourValues = hourEntries.map { it.glucose }
                val hourAvg = hourValues.average().toFloat()
                row.tvHour.text = timeFormat.format(Date(start + slot * hourMillis))
                row.tvAvg.text = "%.1f".format(hourAvg)
                row.tvAvg.setTextColor(colorForGlucose(hourAvg))
                row.tvMinMax.text = "%.1f – %.1f".format(hourValues.min(), hourValues.max())
                row.tvCount.text = "${hourEntries.size} изм."
                row.progressHourly.progress = scale(hourAvg)
                row.tvStartGlucose.text = "%.1f".format(hourValues.first())
                row.tvArrow.text = "→"
                row.tvEndGlucose.text = "%.1f".format(hourValues.last())
                row.sparkline.setData(hourValues)
                row.tvExpandIndicator.text = "▾"
                row.detailsContainer.visibility = View.GONE
                row.hourlyHeader.setOnClickListener(GlucosePointClickListener(Ref.BooleanRef(), this, row.pointsContainer, hourEntries, row.detailsContainer, row.tvExpandIndicator))
                hourlyListContainer.addView(row.root)
            }

        // Time in range: below 3.9, 3.9 to 10, above 10.
        val lowPct = values.count { it < 3.9f } * 100 / values.size
        val highPct = values.count { it > 10f } * 100 / values.size
        val inPct = 100 - lowPct - highPct
        rangeSummary.text = "В диапазоне: $inPct%"
        addRangeSegment(rangeBar, lowPct, android.graphics.Color.parseColor("#F44336"))
        addRangeSegment(rangeBar, inPct, android.graphics.Color.parseColor("#4CAF50"))
        addRangeSegment(rangeBar, highPct, android.graphics.Color.parseColor("#FF9800"))
        addLegendItem(rangeLegend, "#F44336", "Низкий", lowPct)
        addLegendItem(rangeLegend, "#4CAF50", "В норме", inPct)
        addLegendItem(rangeLegend, "#FF9800", "Высокий", highPct)
    }

    /**
     * Builds one legend entry, a round 10 dp dot in colorHex followed by a 12 sp text such as
     * "label 12%", and appends it to container. Each item has zero width and weight 1, so items
     * share the row equally whatever the label length.
     */
    private fun addLegendItem(container: LinearLayout, colorHex: String, label: String, percent: Int) {
        val item = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val dot = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(dp(10), dp(10))
            background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(android.graphics.Color.parseColor(colorHex))
            }
        }
        val text = TextView(this).apply {
            text = "$label $percent%"
            setTextColor(android.graphics.Color.parseColor("#8E8E93"))
            textSize = 12f
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = dp(6)
            }
        }
        item.addView(dot)
        item.addView(text)
        container.addView(item)
    }

    /**
     * Appends a bar segment whose width is its weight's share of the total weight in container,
     * since width is zero and weight decides the size. Negative weights become 0, so such a
     * segment takes no space; weights 70, 20 and 10 give 70%, 20% and 10% of the width.
     */
    private fun addRangeSegment(container: LinearLayout, weight: Int, color: Int) {
        val segment = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight.coerceAtLeast(0).toFloat())
            background = android.graphics.drawable.GradientDrawable().apply {
                setColor(color)
            }
        }
        container.addView(segment)
    }

    /**
     * Converts density-independent pixels to pixels by the screen density and truncates toward
     * zero; at density 2.75, dp(10) is 27.5, which becomes 27.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

}
