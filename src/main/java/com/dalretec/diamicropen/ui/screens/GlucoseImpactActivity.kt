/*
 * Insulin effectiveness (GDIA) for one day: the injections still acting, with a bread-units stepper
 * and meal timing to save on each, the finished ones with how glucose moved and their bread
 * factor, and a bread factor summary over all records. The day buttons move selectedDate and call
 * loadDay, which rebuilds both lists from GlucoseImpactManager.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.data.GlucoseImpactManager
import app.listeners.BreadUnitsSaveListener
import app.ui.handlers.GlucoseChartDrawer
import app.ui.handlers.GlucoseImpactClickListener
import app.ui.handlers.StepClickListener
import app.ui.handlers.StepLongClickListener
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseImpactAnalytics
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord.ImpactStatus
import com.dalretec.diamicropen.databinding.ActivityGlucoseImpactBinding
import com.dalretec.diamicropen.databinding.ItemGlucoseImpactActiveBinding
import com.dalretec.diamicropen.databinding.ItemGlucoseImpactCompletedBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class GlucoseImpactActivity : AppCompatActivity() {
    companion object {
        /** The handlers reach the statistics screen's day comparison and glucose bands under this screen's name. */
        @JvmStatic
        fun isSameDay(a: Calendar, b: Calendar): Boolean = GlucoseStatsActivity.isSameDay(a, b)

        @JvmStatic
        fun glucoseColor(value: Float): Int = GlucoseStatsActivity.colorForGlucose(value)

        /** The stepper holds tenths of a bread unit: 25 shows as "2.5 ХЕ". */
        fun updateValueText(tv: TextView, ref: Ref.IntRef) {
            // String.format without a locale follows the device locale, so the separator may be a
            // comma, e.g. "2,5 ХЕ".
            tv.text = String.format("%.1f ХЕ", ref.element / 10f)
        }
    }

    /**
     * Both are assigned in onCreate before any listener is attached or loadDay runs.
     */
    lateinit var binding: ActivityGlucoseImpactBinding
    lateinit var manager: GlucoseImpactManager

    /** The day shown; the day buttons change it in place before loadDay. */
    @JvmField
    val selectedDate: Calendar = Calendar.getInstance()

    /**
     * today is captured once when the screen is created, so a screen left open past midnight still
     * treats the old date as today.
     */
    @JvmField
    val today: Calendar = Calendar.getInstance()

    /** Minutes from injection to meal, stored clamped to −30..30, with their spinner labels. */
    val mealTimeOptions = listOf(
        -30 to "За 30 мин до еды",
        -15 to "За 15 мин до еды",
        0 to "Во время еды",
        15 to "Через 15 мин после еды",
        30 to "Через 30 мин после еды"
    )
    /**
     * Month names in the date title are always Russian, whatever the device language is.
     */
    private val dateFormat = SimpleDateFormat("dd MMMM", Locale("ru"))
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGlucoseImpactBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        manager = GlucoseImpactManager(this)

        // Each handler gets this activity plus an action number: 0 for back, 1 for previous day, 2
        // for next day and 3 for bread factor help, as wired here.
        binding.btnBack.setOnClickListener(GlucoseImpactClickListener(this, 0))
        binding.btnPrevDay.setOnClickListener(GlucoseImpactClickListener(this, 1))
        binding.btnNextDay.setOnClickListener(GlucoseImpactClickListener(this, 2))
        binding.btnHelpBreadFactor.setOnClickListener(GlucoseImpactClickListener(this, 3))

        // selectedDate starts at the creation time, so the first load shows today.
        loadDay()
    }

    fun loadDay() {
        // Yesterday is computed on a clone so that today itself is not moved.
        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        binding.tvDateTitle.text = when {
            isSameDay(selectedDate, today) -> "Сегодня"
            isSameDay(selectedDate, yesterday) -> "Вчера"
            else -> dateFormat.format(selectedDate.time)
        }
        // On today the next-day button is disabled, so the selected day cannot move past today.
        // Alpha only dims the button.
        binding.btnNextDay.isEnabled = !isSameDay(selectedDate, today)
        binding.btnNextDay.alpha = if (isSameDay(selectedDate, today)) 0.3f else 1f

        // getActiveRecords finalizes the records that ran out first, so the completed list below
        // already has their end values.
        val onDay = { r: GlucoseImpactRecord -> isSameDay(Calendar.getInstance().apply { timeInMillis = r.injectionTime }, selectedDate) }
        // Newest injections come first in both lists.
        val active = manager.getActiveRecords().filter(onDay).sortedByDescending { it.injectionTime }
        // A record lands in at most one list: the completed filter drops any bolusId already shown
        // as active and any record whose status is still ACTIVE.
        val activeIds = active.map { it.bolusId }.toSet()
        val completed = manager.getAllRecords()
            .filter { onDay(it) && it.bolusId !in activeIds && it.impactStatus != ImpactStatus.ACTIVE }
            .sortedByDescending { it.injectionTime }

        // Each container is cleared before refilling, so repeated loadDay calls replace rows
        // instead of appending to them.
        binding.activeContainer.removeAllViews()
        binding.tvNoActive.visibility = if (active.isEmpty()) View.VISIBLE else View.GONE
        active.forEach { binding.activeContainer.addView(activeRow(it)) }

        binding.completedContainer.removeAllViews()
        binding.tvNoCompleted.visibility = if (completed.isEmpty()) View.VISIBLE else View.GONE
        completed.forEach { binding.completedContainer.addView(completedRow(it)) }

        // The summary covers records from every day, not only the selected one.
        renderBreadFactorSummary()
    }

    private fun activeRow(record: GlucoseImpactRecord): View {
        val row = ItemGlucoseImpactActiveBinding.inflate(layoutInflater, binding.activeContainer, false)
        // With no readings yet the current value equals the start value, so the delta shows
        // "+0.0".
        val current = record.glucoseReadings.lastOrNull()?.glucose ?: record.startGlucose
        val delta = current - record.startGlucose
        row.tvInjectionTime.text = timeFormat.format(Date(record.injectionTime))
        row.tvDose.text = "%.1f ед".format(record.dose)
        row.tvInsulinType.text = record.insulinType
        row.tvStartGlucose.text = "%.1f".format(record.startGlucose)
        row.tvCurrentGlucose.text = "%.1f".format(current)
        row.tvCurrentGlucose.setTextColor(glucoseColor(current))
        // Non-negative changes get an explicit plus; negatives already carry their minus. −1.24
        // shows as "-1.2" and 0 as "+0.0", followed by the trend text.
        row.tvDeltaFromStart.text = String.format("%s%.1f %s", if (delta >= 0f) "+" else "", delta, record.currentGlucoseTrend)
        val progress = record.getProgressPercent(record.durationHours)
        row.progressActivity.progress = progress
        row.tvActivityPercent.text = "$progress%"
        drawMiniChart(row.miniChartContainer, record, 0)

        // Bread units are held as tenths in one IntRef shared by the four step listeners and the
        // save listener, so all of them see the same value: 2.46 ХЕ becomes 25.
        val breadUnits = Ref.IntRef().apply { element = (record.breadUnits * 10).roundToInt() }
        updateValueText(row.tvBreadUnitsValue, breadUnits)
        row.btnMinusBread.setOnClickListener(StepClickListener(breadUnits, row.tvBreadUnitsValue, 0))
        row.btnPlusBread.setOnClickListener(StepClickListener(breadUnits, row.tvBreadUnitsValue, 1))
        row.btnMinusBread.setOnLongClickListener(StepLongClickListener(breadUnits, row.tvBreadUnitsValue, 0))
        row.btnPlusBread.setOnLongClickListener(StepLongClickListener(breadUnits, row.tvBreadUnitsValue, 1))
        row.spinnerMealTiming.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, mealTimeOptions.map { it.second })
        // A minutesToMeal value not in the options makes indexOfFirst return −1. That is clamped
        // to 0, so the spinner shows the first option, 30 minutes before the meal.
        row.spinnerMealTiming.setSelection(mealTimeOptions.indexOfFirst { it.first == record.minutesToMeal }.coerceAtLeast(0))
        row.tvSavedIndicator.visibility = if (record.hasMealData()) View.VISIBLE else View.GONE
        row.btnSaveMealData.text = if (record.hasMealData()) "Обновить" else "Сохранить"
        // The save listener receives the options list and the spinner, so it can map the selected
        // position back to minutes.
        row.btnSaveMealData.setOnClickListener(
            BreadUnitsSaveListener(breadUnits, mealTimeOptions, row.spinnerMealTiming, this, record, row.tvSavedIndicator, row.btnSaveMealData)
        )
        return row.root
    }

    private fun completedRow(record: GlucoseImpactRecord): View {
        val row = ItemGlucoseImpactCompletedBinding.inflate(layoutInflater, binding.completedContainer, false)
        // A missing endGlucose falls back to startGlucose. The change then comes from totalDrop
        // when set, else from end minus start.
        val end = record.endGlucose ?: record.startGlucose
        // Example: start 9.0, end 6.5 and no totalDrop give a change of −2.5, shown as "-2.5".
        val change = record.totalDrop ?: (end - record.startGlucose)
        row.tvDate.text = SimpleDateFormat("dd.MM", Locale.getDefault()).format(Date(record.injectionTime))
        row.tvTime.text = timeFormat.format(Date(record.injectionTime))
        row.tvDose.text = "%.1f ед".format(record.dose)
        row.tvInsulinType.text = record.insulinType
        row.tvStartGlucose.text = "%.1f".format(record.startGlucose)
        row.tvArrow1.text = "→"
        // The lowest reading is where the insulin's effect peaks.
        row.tvPeakGlucose.text = "%.1f".format(record.minGlucose ?: record.startGlucose)
        row.tvArrow2.text = "→"
        row.tvEndGlucose.text = "%.1f".format(end)
        row.tvEndGlucose.setTextColor(glucoseColor(end))
        row.tvTotalChange.text = String.format("%s%.1f", if (change >= 0f) "+" else "", change)
        // As an expression, this when must cover every ImpactStatus value, so a new status fails
        // to compile until it is given an icon and a label.
        val (icon, analysis) = when (record.impactStatus) {
            ImpactStatus.GOOD_DROP -> R.drawable.ic_arrow_down to "Хорошее снижение"
            ImpactStatus.OVERDOSE -> R.drawable.ic_glucose_low to "Слишком сильное снижение"
            ImpactStatus.RISING -> R.drawable.ic_glucose_high to "Глюкоза выросла"
            ImpactStatus.INEFFECTIVE -> R.drawable.ic_warning to "Слабое действие"
            ImpactStatus.STABLE -> R.drawable.ic_arrow_flat to "Стабильно"
            ImpactStatus.ACTIVE -> R.drawable.ic_info to "Действует"
        }
        row.ivStatus.setImageResource(icon)
        row.tvAnalysis.text = analysis
        drawMiniChart(row.miniChartContainer, record, 1)

        val factor = record.calculateBreadFactor()
        val mealViews = listOf(row.tvBreadUnits, row.tvMealTiming, row.tvBreadFactor, row.tvBreadFactorFormula)
        // The four meal views and the no-meal note are shown mutually exclusively, depending on
        // hasMealData.
        mealViews.forEach { it.visibility = if (record.hasMealData()) View.VISIBLE else View.GONE }
        row.tvNoMealData.visibility = if (record.hasMealData()) View.GONE else View.VISIBLE
        row.tvNoMealData.text = "Нет данных о еде"
        row.tvBreadUnits.text = "%.1f ХЕ".format(record.breadUnits)
        row.tvMealTiming.text = record.mealTimingText
        // A null factor shows as "ХФ: --".
        row.tvBreadFactor.text = factor?.let { "ХФ: %.1f ХЕ/ед".format(it) } ?: "ХФ: --"
        // Prints the bread units and dose from the record, e.g. breadUnits 3 and dose 2 give "3.0
        // ХЕ ÷ 2.0 ед".
        row.tvBreadFactorFormula.text = "%.1f ХЕ ÷ %.1f ед".format(record.breadUnits, record.dose)
        return row.root
    }

    /** Mode 0 plots the readings as they are, mode 1 marks the first and last reading. */
    private fun drawMiniChart(container: android.widget.FrameLayout, record: GlucoseImpactRecord, mode: Int) {
        val readings = record.glucoseReadings
        // Fewer than two readings cannot form a line, so the chart area is hidden.
        if (readings.size < 2) {
            container.visibility = View.GONE
            return
        }
        val min = readings.minOf { it.glucose }
        // The range has a floor of 0.5, so a nearly flat series is not stretched over the whole
        // height.
        val range = (readings.maxOf { it.glucose } - min).coerceAtLeast(0.5f)
        container.minimumHeight = (40 * resources.displayMetrics.density).toInt()
        // Mode 1 passes the drawer glucose-to-timestamp pairs instead of the reading objects.
        val entries: List<Any> = if (mode == 0) readings else ArrayList(readings.map { it.glucose to it.timestamp })
        // post runs the drawer after this method returns, by which point the caller has added the
        // row to its container.
        container.post(GlucoseChartDrawer(container, entries, range, min, this, mode))
    }

    /**
     * Average bread factor over every record with meal data, with a recommendation and one line
     * per insulin type.
     */
    fun renderBreadFactorSummary() {
        // Only records whose bread factor can be computed count here, taken from all days.
        val withMeal = manager.getAllRecords().filter { it.calculateBreadFactor() != null }
        binding.breadFactorByTypeContainer.removeAllViews()
        // Averaging an empty list gives NaN, so with no records the summary shows placeholders
        // instead.
        if (withMeal.isEmpty()) {
            binding.tvAvgBreadFactor.text = "--"
            binding.tvBreadFactorRecordCount.text = "Нет записей с данными о еде"
            binding.tvBreadFactorRecommendation.text = "Укажите ХЕ и время еды у активных инъекций"
            return
        }
        // The bread factor is the effectiveness this summary is about: bread units per unit of
        // insulin.
        val factorOf = { list: List<GlucoseImpactRecord> -> list.mapNotNull { it.calculateBreadFactor() }.average().toFloat() }
        // Each average skips records with no factor or no totalDrop. If no record in a group has
        // totalDrop, that average is NaN.
        val dropOf = { list: List<GlucoseImpactRecord> -> list.mapNotNull { it.totalDrop }.average().toFloat() }
        val analytics = GlucoseImpactAnalytics(
            totalInjections = withMeal.size,
            activeInjections = withMeal.count { it.impactStatus == ImpactStatus.ACTIVE },
            completedInjections = withMeal.count { it.impactStatus != ImpactStatus.ACTIVE },
            averageEffectiveness = factorOf(withMeal),
            averageDropPerUnit = withMeal.mapNotNull { r -> r.totalDrop?.let { it / r.dose } }.average().toFloat(),
            bestTimeOfDay = null,
            insulinTypeStats = withMeal.groupBy { it.insulinType }
                .mapValues { (_, list) -> GlucoseImpactAnalytics.TypeStats(list.size, factorOf(list), dropOf(list)) }
        )
        val average = analytics.averageEffectiveness
        binding.tvAvgBreadFactor.text = "%.1f ХЕ/ед".format(average)
        binding.tvBreadFactorRecordCount.text = "Записей: ${analytics.totalInjections}"
        // Below 0.8 and above 1.5 warn; 0.8 to 1.5 inclusive counts as normal, e.g. 1.2 shows the
        // ✅ line.
        binding.tvBreadFactorRecommendation.text = when {
            average < 0.8f -> "⚠️ Ниже нормы: возможно слишком много инсулина"
            average > 1.5f -> "⚠️ Выше нормы: возможно недостаточно инсулина"
            else -> "✅ В норме (0.8–1.5 ХЕ/ед)"
        }
        // One line per insulin type, in the order groupBy first met each type; mapValues keeps
        // that order.
        analytics.insulinTypeStats.forEach { (type, stats) ->
            binding.breadFactorByTypeContainer.addView(TextView(this).apply {
                // format here also follows the device locale for the decimal separator.
                text = "$type: %.1f ХЕ/ед (%d)".format(stats.avgEffectiveness, stats.count)
            })
        }
    }
}
