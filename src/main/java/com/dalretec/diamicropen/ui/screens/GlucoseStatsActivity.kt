/*
 * Shows glucose statistics for one selected day, with buttons to step back a day or forward up to
 * today. The selected day lives in the mutable selectedDate Calendar, which the day buttons change
 * in place before calling refreshDate. refreshDate rewrites the title and the forward button's
 * state, then starts a snapshot load for that day. It runs at creation, on every resume and every
 * two seconds from a coroutine tied to the activity's lifecycle. The companion and the dp, legend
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
import insulin.ActiveInsulinManager
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.ui.GlucoseChartView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GlucoseStatsActivity : AppCompatActivity() {
    companion object {
        const val INITIAL_OFFSET = 0
        /**
         * Compares only year and day of year, so the time of day is ignored: 23:59 and 00:01 of
         * the same date match, while the same day-of-year number in different years does not.
         */
        private fun isSameDay(a: Calendar, b: Calendar): Boolean =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        /**
         * Maps a glucose value to one of three colors in bands placed symmetrically around the
         * middle range. Values below 3.9 or above 10.0 share one color, 3.9 to just under 4.4 and
         * just over 8.0 to 10.0 share a second, and 4.4 to 8.0 inclusive gets a third. For example
         * 4.4 fails the first test, is not below 4.4 and so lands in the third band, while 10.0
         * still takes the second color because that bound is inclusive.
         */
        private fun colorForGlucose(value: Float): Int {
            return when {
                value < 3.9 -> android.graphics.Color.parseColor("#F44336")
                value < 4.4 -> android.graphics.Color.parseColor("#FF9800")
                value <= 8.0 -> android.graphics.Color.parseColor("#4CAF50")
                value <= 10.0 -> android.graphics.Color.parseColor("#FF9800")
                else -> android.graphics.Color.parseColor("#F44336")
            }
        }
    }

    private lateinit var prefs: LocalDataManager
    private lateinit var statsLoader: ActiveInsulinManager
    /**
     * Holds the day on screen; the day buttons mutate it in place and every refreshDate call reads
     * it, so it must be changed before refreshDate is called.
     */
    private val selectedDate = Calendar.getInstance()
    /**
     * Captured once when the activity is created; every today check, the forward-button guard and
     * the yesterday title compare against this instance.
     */
    private val today = Calendar.getInstance()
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
    private lateinit var chartScroll: HorizontalScrollView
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
        statsLoader = ActiveInsulinManager(this)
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
        backButton.setOnClickListener {
            finish()
        }
        prevDayButton.setOnClickListener {
            // Going back has no lower bound; the Calendar rolls across month and year boundaries
            // on its own.
            selectedDate.add(Calendar.DAY_OF_YEAR, -1)
            refreshDate()
        }
        nextDayButton.setOnClickListener {
            // Repeats the same test refreshDate uses to disable the button, so the selected day
            // never moves past today.
            if (!isSameDay(selectedDate, today)) {
                selectedDate.add(Calendar.DAY_OF_YEAR, 1)
                refreshDate()
            }
        }
        // maxScroll is how far the chart content extends beyond the visible width, clamped to zero
        // when it fits. When the content fits, or the view is within 20 px of the right edge, the
        // listener scrolls to the same x with the vertical offset set to INITIAL_OFFSET. For
        // example, with a 1000 px container in a 400 px view, maxScroll is 600 and any scrollX of
        // 580 or more triggers it.
        chartScroll.setOnScrollChangeListener { v, scrollX, _, _, _ ->
            val maxScroll = (chartContainer.width - v.width).coerceAtLeast(0)
            if (maxScroll <= 0 || scrollX >= maxScroll - 20) {
                chartScroll.scrollTo(scrollX, INITIAL_OFFSET)
            }
        }
        refreshDate()
        // Polls every two seconds; lifecycleScope cancels the loop when the activity is destroyed,
        // and the isFinishing check also ends it once finish has been called, before destruction.
        lifecycleScope.launch {
            while (true) {
                delay(2_000)
                if (isFinishing || isDestroyed) return@launch
                refreshDate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so the first display runs refreshDate twice.
        refreshDate()
    }

    private fun refreshDate() {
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
        lifecycleScope.launch {
            // Each refresh, including every poll, launches a separate coroutine in lifecycleScope
            // for the selected day's snapshot, so these coroutines end when the activity is
            // destroyed.
            statsLoader.getDayStatsSnapshot(selectedDate)
        }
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
