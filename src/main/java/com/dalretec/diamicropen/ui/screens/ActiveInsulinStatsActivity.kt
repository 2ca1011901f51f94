/*
 * Shows how much insulin is still active and draws a bar timeline of it, using numbers from
 * ActiveInsulinManager. onCreate inflates the binding and builds the manager. It then refreshes
 * once at once and again every 15 seconds from a lifecycleScope loop, and onResume refreshes as
 * well. updateInsulinStats is the one render path: it fills the summary labels, rebuilds the
 * per-bolus card list and then rebuilds the chart from scratch, so each call replaces views rather
 * than adding to them. Both update methods read the lateinit fields, so they may only run after
 * onCreate has assigned them.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import insulin.ActiveInsulinManager
import app.ui.handlers.ActiveInsulinStatsClickListener

import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.databinding.ActivityActiveInsulinStatsBinding
import com.google.gson.Gson

import app.backup.ActivityPoint
import app.backup.TimelineStatus
import app.report.DateTimeUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen whose views are all rebuilt on each refresh, so nothing drawn earlier has to be tracked
 * between calls.
 */
class ActiveInsulinStatsActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityActiveInsulinStatsBinding
    /**
     * Built once per activity instance from this context and shared by every refresh, the list
     * cards and the chart.
     */
    lateinit var activeInsulinManager: ActiveInsulinManager
    /** The one pulse of the "now" dot; each redraw cancels the previous one. */
    private var nowDotJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityActiveInsulinStatsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        supportActionBar?.hide()
        activeInsulinManager = ActiveInsulinManager(this)
        
        binding.btnBack.setOnClickListener(ActiveInsulinStatsClickListener(this, 0))
        
        updateInsulinStats()
        
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so the loop needs no exit condition; delay suspends without blocking the UI between
        // redraws.
        lifecycleScope.launch {
            while (true) {
                delay(15000)
                updateInsulinStats()
            }
        }
        
        updateGlucoseImpactButton()
        
        binding.cardLastInjection.setOnClickListener(ActiveInsulinStatsClickListener(this, 2))
    }
    
    override fun onResume() {
        super.onResume()
        // On first launch onResume follows onCreate, so the stats are drawn twice in a row; since
        // every draw clears its containers first, the second pass only replaces the first.
        updateInsulinStats() 
        updateGlucoseImpactButton()
    }
    
    fun updateGlucoseImpactButton() {
        val glucosePrefs = getSharedPreferences("glucose_impact_prefs", MODE_PRIVATE)
        val gson = Gson()
        val insulinPrefs = getSharedPreferences("active_insulin_prefs", MODE_PRIVATE)
        val insulinGson = Gson()
        val prefs = getSharedPreferences("diamicropen_prefs", MODE_PRIVATE)
        val glucoseHistoryPrefs = getSharedPreferences("glucose_history", MODE_PRIVATE)
        val injectionHistoryPrefs = getSharedPreferences("injection_history", MODE_PRIVATE)
        val gsonForDebug = Gson()
        val df = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
        
        // The button shows only when gdia_enabled in glucose_impact_prefs is true; a missing key
        // counts as false and hides it.
        binding.btnGlucoseImpact.isVisible = glucosePrefs.getBoolean("gdia_enabled", false)
        
        binding.btnGlucoseImpact.setOnClickListener(ActiveInsulinStatsClickListener(this, 1))
    }
    
    fun updateInsulinStats() {
        val result = activeInsulinManager.calculateActiveInsulin()
        val duration = activeInsulinManager.getDurationHours()
        
        binding.tvTotalActive.text = result.formattedTotal
        
        val totalColor: Int
        val totalValue = result.totalActive
        // Checked from the top, so the first threshold passed wins: 2.0 U fails > 3.0 and takes
        // the > 1.5 colour. All bounds are strict, so exactly 0.1 falls through to the last
        // colour.
        totalColor = when {
            totalValue > 3.0f -> android.graphics.Color.parseColor("#F44336")
            totalValue > 1.5f -> android.graphics.Color.parseColor("#FF9800")
            totalValue > 0.5f -> android.graphics.Color.parseColor("#FFC107")
            totalValue > 0.1f -> android.graphics.Color.parseColor("#4CAF50")
            else -> android.graphics.Color.parseColor("#9E9E9E")
        }
        binding.tvTotalActive.setTextColor(totalColor)
        binding.tvUnit.setTextColor(totalColor)
        
        // duration is in hours; below it becomes minutes (times 60) and milliseconds (times 3 600
        // 000).
        binding.tvDuration.text = "$duration ч"
        
        binding.tvBolusCount.text = result.boluses.size.toString()
        
        if (result.boluses.isNotEmpty()) {
            val now = System.currentTimeMillis()
            // The newest bolus by timestamp drives the elapsed, remaining and end-time labels.
            val lastBolus = result.boluses.maxByOrNull { it.timestamp }
            if (lastBolus != null) {
                // Integer division truncates: 150 000 ms since the bolus shows as 2 minutes.
                val elapsedMinutes = (now - lastBolus.timestamp) / 60000
                val remainingTime = lastBolus.getRemainingMinutes(duration)
                // With a 4 h duration the end time is the bolus time plus 14 400 000 ms.
                val endTimeMillis = lastBolus.timestamp + (duration * 60 * 60 * 1000L)
                
                binding.tvElapsedTime.text = "$elapsedMinutes мин"
                binding.tvRemainingTime.text = "$remainingTime мин"
                binding.tvEndTime.text = DateTimeUtils.format(endTimeMillis, "HH:mm")
            }
        } else {
            binding.tvElapsedTime.text = "—"
            binding.tvRemainingTime.text = "—"
            binding.tvEndTime.text = "—"
        }
        
        // Read separately from the bolus list, so this label can show a time even when the list
        // branch above shows dashes.
        val lastBolusTime = result.lastBolusTime
        if (lastBolusTime != null) {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val elapsedMin = (System.currentTimeMillis() - lastBolusTime) / 60000
            binding.tvLastBolusTime.text = "${sdf.format(Date(lastBolusTime))} (${elapsedMin} мин назад)"
        } else {
            binding.tvLastBolusTime.text = "--:--"
        }
        
        // Without this clear, every 15-second refresh would add another full copy of the cards.
        binding.bolusListContainer.removeAllViews()
        
        if (result.boluses.isEmpty()) {
            binding.tvNoBoluses.isVisible = true
        } else {
            binding.tvNoBoluses.isVisible = false
            
            // Newest bolus first.
            val sortedBoluses = result.boluses.sortedByDescending { it.timestamp }
            
            sortedBoluses.forEach { bolus ->
                val inflater = LayoutInflater.from(this)
                val bolusView = inflater.inflate(R.layout.item_active_bolus_large, binding.bolusListContainer, false)
                
                val tvTime = bolusView.findViewById<TextView>(R.id.tvBolusTime)
                val tvTimeAgo = bolusView.findViewById<TextView>(R.id.tvTimeAgo)
                val tvDose = bolusView.findViewById<TextView>(R.id.tvBolusDose)
                val tvRemaining = bolusView.findViewById<TextView>(R.id.tvBolusRemaining)
                val tvPercent = bolusView.findViewById<TextView>(R.id.tvPercent)
                val progressRemaining = bolusView.findViewById<ProgressBar>(R.id.progressRemaining)
                val progressStrength = bolusView.findViewById<ProgressBar>(R.id.progressStrength)
                val tvRemainingPercent = bolusView.findViewById<TextView>(R.id.tvRemainingPercent)
                val tvStrengthPercent = bolusView.findViewById<TextView>(R.id.tvStrengthPercent)
                
                tvTime.text = DateTimeUtils.format(bolus.timestamp, "HH:mm")
                
                val elapsedMinutes = (System.currentTimeMillis() - bolus.timestamp) / 60000
                // Under 1 minute gives the just-now text, under 60 gives minutes, and otherwise
                // whole hours truncated: 125 minutes shows as 2 hours.
                tvTimeAgo.text = when {
                    elapsedMinutes < 1 -> "Только что"
                    elapsedMinutes < 60 -> "$elapsedMinutes мин назад"
                    else -> "${elapsedMinutes / 60} ч назад"
                }
                
                // String.format uses the default locale, so the decimal separator may be a comma.
                tvDose.text = String.format("%.1f", bolus.dose)
                
                val durationMinutes = duration * 60
                // The fraction depends only on age and duration; a 4.0 U dose with 0.25 remaining
                // shows 1.0 U and 25%.
                val remaining = activeInsulinManager.getRemainingFraction(
                    elapsedMinutes.toFloat(),
                    durationMinutes.toFloat()
                )
                val currentDose = bolus.dose * remaining
                val percentRemaining = (remaining * 100).toInt()
                
                val strength = activeInsulinManager.getInsulinActivity(
                    elapsedMinutes.toFloat(),
                    durationMinutes.toFloat()
                )
                val percentStrength = (strength * 100).toInt()
                
                tvRemaining.text = String.format("%.1f", currentDose)
                tvPercent.text = "ед"
                
                // The bar is clamped to 0–100, but the percent text shows the unclamped value.
                progressRemaining.progress = percentRemaining.coerceIn(0, 100)
                tvRemainingPercent.text = "$percentRemaining%"
                
                // Bands are strict: exactly 70% gets the second colour, and 10% or less gets the
                // last one.
                val remainingColor = when {
                    percentRemaining > 70 -> android.graphics.Color.parseColor("#2196F3")
                    percentRemaining > 40 -> android.graphics.Color.parseColor("#03A9F4")
                    percentRemaining > 10 -> android.graphics.Color.parseColor("#00BCD4")
                    else -> android.graphics.Color.parseColor("#9E9E9E")
                }
                progressRemaining.progressTintList = ColorStateList.valueOf(remainingColor)
                tvRemainingPercent.setTextColor(remainingColor)
                
                progressStrength.progress = percentStrength.coerceIn(0, 100)
                tvStrengthPercent.text = "$percentStrength%"
                
                val strengthColor = when {
                    percentStrength > 80 -> android.graphics.Color.parseColor("#9C27B0")
                    percentStrength > 50 -> android.graphics.Color.parseColor("#FF9800")
                    percentStrength > 20 -> android.graphics.Color.parseColor("#4CAF50")
                    else -> android.graphics.Color.parseColor("#9E9E9E")
                }
                progressStrength.progressTintList = ColorStateList.valueOf(strengthColor)
                tvStrengthPercent.setTextColor(strengthColor)
                
                binding.bolusListContainer.addView(bolusView)
            }
        }
        
        val insulinDuration = activeInsulinManager.getDurationHours()
        val durationMinutes = insulinDuration * 60
        
        // The timeline is built from the full bolus history filtered to positive doses, not from
        // result.boluses used by the cards.
        val activeBoluses = activeInsulinManager.getBolusHistory().filter { it.dose > 0f }
        
        val activityPoints: List<ActivityPoint> = if (activeBoluses.isEmpty()) {
            emptyList()
        } else {
            val now = System.currentTimeMillis()
            // A bolus counts as recent while its whole-minute age is below the duration: with 4 h,
            // 239 minutes is in and 240 is out.
            val recentBoluses = activeBoluses.filter { (now - it.timestamp) / 60000L < durationMinutes }
            
            if (recentBoluses.isNotEmpty()) {
                val maxMinutesAfterLastInjection = durationMinutes
                
                val firstInjection = recentBoluses.minOf { it.timestamp }
                val lastInjection = recentBoluses.maxOf { it.timestamp }
                
                // Start 10 min before the first recent injection, but no more than 3 h back
                val startTime = Math.max(firstInjection - (10 * 60 * 1000L), now - (3 * 60 * 60 * 1000L))
                val durationMs = insulinDuration * 3600 * 1000L
                // End 10 min after the last injection wears off, but no later than now + duration + 20 min
                val endTime = Math.min(lastInjection + durationMs + (10 * 60 * 1000L), durationMs + now + (20 * 60 * 1000L))
                
                val totalDurationMs = endTime - startTime
                val totalMinutes = (totalDurationMs / 60000L).toInt()
                // Longer windows get coarser steps: 300 minutes uses 10 and gives 30 points, while
                // 1000 minutes gives 100, which is clamped to 80.
                val stepMinutes = when {
                    totalMinutes <= 60 -> 2
                    totalMinutes <= 120 -> 3
                    totalMinutes <= 240 -> 5
                    else -> 10
                }
                val optimalPoints = (totalMinutes / stepMinutes).coerceIn(20, 80)
                // The window is split evenly, and the inclusive loop below makes optimalPoints + 1
                // samples, the last at endTime less the rounding from integer division.
                val intervalMs = totalDurationMs / optimalPoints
                
                val points = mutableListOf<ActivityPoint>()
                
                for (i in 0..optimalPoints) {
                    val timestamp = startTime + (i * intervalMs)
                    
                    var totalInsulin = 0f
                    var totalStrength = 0f
                    
                    // Every positive bolus is summed, not only the recent ones; a bolus
                    // contributes only while 0 ≤ age < duration, so sample times before an
                    // injection add nothing.
                    for (bolus in activeBoluses) {
                        val minutesSinceInjection = ((timestamp - bolus.timestamp) / 60000).toFloat()
                        if (minutesSinceInjection >= 0 && minutesSinceInjection < maxMinutesAfterLastInjection) {
                            val remainingDose = bolus.dose * activeInsulinManager.getRemainingFraction(
                                minutesSinceInjection, 
                                maxMinutesAfterLastInjection.toFloat()
                            )
                            val bolusStrength = bolus.dose * activeInsulinManager.getInsulinActivity(
                                minutesSinceInjection,
                                maxMinutesAfterLastInjection.toFloat()
                            )
                            totalInsulin += remainingDose
                            totalStrength += bolusStrength
                        }
                    }
                    
                    val status = when {
                        // A sample is CURRENT when its distance from now, in whole minutes, is at
                        // most half a step with integer halving: a step of 5 allows 2 minutes.
                        // Several samples can match, and indexOfFirst below takes the earliest.
                        kotlin.math.abs(timestamp - now) / 60000 <= stepMinutes / 2 -> TimelineStatus.CURRENT
                        timestamp < now -> TimelineStatus.PAST
                        else -> TimelineStatus.FUTURE
                    }
                    
                    points.add(
                        ActivityPoint(
                            timestamp,
                            totalInsulin,
                            ((timestamp - startTime) / 60000).toInt(),
                            status,
                            totalStrength
                        )
                    )
                }
                
                // These values feed only the debug log line.
                val currentIndex = points.indexOfFirst { it.type == TimelineStatus.CURRENT }
                
                val pastMinutes = (now - startTime) / 60000
                val futureMinutes = (endTime - now) / 60000
                
                val maxInsulin = points.maxOfOrNull { it.activeInsulin } ?: 0f
                
                val currentPercent = if (points.isNotEmpty()) {
                    (currentIndex * 100 / points.size)
                } else 0
                
                Log.d("ActiveInsulinManager", "Timeline: ${points.size}pts, now=$currentIndex ($currentPercent%), hist=${pastMinutes}min, fut=${futureMinutes}min, maxIOB=${String.format("%.2f", maxInsulin)}")
                
                points
            } else {
                // No injection still acting: flat line over the last 2 h and the next 30 min
                val startTime = now - (2 * 60 * 60 * 1000L)
                val endTime = now + (30 * 60 * 1000L)
                val interval = (endTime - startTime) / 40
                
                (0..40).map { i ->
                    val timestamp = startTime + (i * interval)
                    ActivityPoint(
                        timestamp,
                        0f,
                        ((timestamp - startTime) / 60000).toInt(),
                        if (kotlin.math.abs(timestamp - now) < interval / 2) TimelineStatus.CURRENT
                        else TimelineStatus.PAST,
                        0f
                    )
                }
            }
        }
        
        // The chart is cleared on every refresh for the same reason as the bolus list.
        binding.chartContainer.removeAllViews()
        nowDotJob?.cancel()
        
        // Empty only when the history has no positive dose; the labels are reset and nothing is
        // drawn.
        if (activityPoints.isEmpty()) {
            binding.tvChartMax.text = "0.0"
            binding.tvChartStart.text = "—"
            binding.tvChartEnd.text = "—"
            return
        }
        
        val actualNow = System.currentTimeMillis()
        
        val maxActiveInsulinInWindow = activityPoints.maxOfOrNull { it.activeInsulin } ?: 0f
        // A floor of 0.5 keeps small amounts from filling the full height: a peak of 0.2 is scaled
        // against 0.5, so 0.2 draws 60 of the 150 px.
        val adaptiveMaxY = maxActiveInsulinInWindow.coerceAtLeast(0.5f)
        
        val containerWidth = binding.chartContainer.width
        // Width is 0 before the first layout pass, such as the first call from onCreate, so 1000
        // px is assumed then.
        val totalWidth = if (containerWidth > 0) containerWidth else 1000
        
        val nowIndex = activityPoints.indexOfFirst { it.type == TimelineStatus.CURRENT }
        // When no sample is CURRENT, indexOfFirst returns -1 and it is clamped to 0, so the first
        // bar becomes the marker position.
        val safeNowIndex = nowIndex.coerceIn(0, activityPoints.size - 1)
        
        val bolusesToDraw = activityPoints
        
        // Bars share the width evenly with a floor of 4 px: 1000 / 41 gives 24.
        val barWidth = (totalWidth / bolusesToDraw.size).coerceAtLeast(4)
        
        bolusesToDraw.forEachIndexed { index, bolus ->
            val isCurrentPoint = (index == safeNowIndex)
            // The future zone is decided by comparing timestamps with actualNow, not by each
            // point's status.
            val isFutureZone = (bolus.timestamp > actualNow)
            
            val value = bolus.activeInsulin
            // Height scales linearly to 150 px with a floor of 3: 1.0 U against a maximum of 2.0
            // gives 75 px.
            val adaptiveHeight = if (adaptiveMaxY > 0) {
                ((value / adaptiveMaxY) * 150).toInt().coerceAtLeast(3)
            } else {
                3
            }
            
            // Future bars are drawn faint with low alpha; in both zones a value of 0.3 or less
            // gets alpha 0, so it is invisible.
            val insulinColor = if (isFutureZone) {
                val alphaValue = if (value > 0.1f) 0x40 else 0x10
                when {
                    value > 4.0f -> android.graphics.Color.argb(alphaValue, 0xF4, 0x43, 0x36)
                    value > 2.5f -> android.graphics.Color.argb(alphaValue, 0xFF, 0x98, 0x00)
                    value > 1.0f -> android.graphics.Color.argb(alphaValue, 0xFF, 0xC1, 0x07)
                    value > 0.3f -> android.graphics.Color.argb(alphaValue, 0x4C, 0xAF, 0x50)
                    else -> android.graphics.Color.argb(0x00, 0x66, 0x66, 0x66)
                }
            } else {
                val alphaValue = if (value > 0.1f) 0xFF else 0x20
                when {
                    value > 4.0f -> android.graphics.Color.argb(alphaValue, 0xF4, 0x43, 0x36)
                    value > 2.5f -> android.graphics.Color.argb(alphaValue, 0xFF, 0x98, 0x00)
                    value > 1.0f -> android.graphics.Color.argb(alphaValue, 0xFF, 0xC1, 0x07)
                    value > 0.3f -> android.graphics.Color.argb(alphaValue, 0x4C, 0xAF, 0x50)
                    else -> android.graphics.Color.argb(0x00, 0x42, 0x42, 0x42)
                }
            }
            
            val barContainer = LinearLayout(this@ActiveInsulinStatsActivity).apply {
                orientation = LinearLayout.VERTICAL
                // Each bar sits in a fixed 150 px column, and bottom gravity makes bars grow
                // upward. A 20 px top slot holds either the pulsing dot or a spacer.
                layoutParams = LinearLayout.LayoutParams(barWidth, 150).apply {
                    setMargins(1, 0, 1, 0)
                }
                gravity = Gravity.BOTTOM
            }
            
            // The dot marks now only when that sample still has more than 0.1 U active.
            if (isCurrentPoint && value > 0.1f) {
                // The dot is 80% of the bar width, clamped to 8–14 px: a 24 px bar gives 19,
                // clamped to 14.
                val dotSize = (barWidth * 0.8).toInt().coerceIn(8, 14)
                
                val dotContainer = FrameLayout(this@ActiveInsulinStatsActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(barWidth, 20)
                }
                
                val dotView = View(this@ActiveInsulinStatsActivity).apply {
                    layoutParams = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                        gravity = Gravity.CENTER
                    }
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(android.graphics.Color.parseColor("#00E5FF"))
                    }
                    tag = "now_indicator"
                }
                
                dotContainer.addView(dotView)
                barContainer.addView(dotContainer)
                
                // Each 800 ms cycle fades the dot to 0.2 alpha over 400 ms and then back to full
                // over 400 ms.
                nowDotJob = lifecycleScope.launch {
                    while (true) {
                        delay(800)
                        dotView.animate().alpha(0.2f).setDuration(400).withEndAction {
                            dotView.animate().alpha(1f).setDuration(400).start()
                        }.start()
                    }
                }
            } else {
                // The spacer keeps bars without a dot at the same baseline as the marked bar.
                val spacer = View(this@ActiveInsulinStatsActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(barWidth, 20)
                }
                barContainer.addView(spacer)
            }
            
            val bar = View(this@ActiveInsulinStatsActivity).apply {
                layoutParams = LinearLayout.LayoutParams(barWidth, adaptiveHeight)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(insulinColor)
                    cornerRadius = 2f
                }
            }
            barContainer.addView(bar)
            
            binding.chartContainer.addView(barContainer)
        }
        
        val actualDuration = activeInsulinManager.getDurationHours()
        val firstVisibleBolus = bolusesToDraw.firstOrNull()
        // Minutes from the first sample to now.
        val firstVisibleMinutesAgo = if (firstVisibleBolus != null) {
            ((actualNow - firstVisibleBolus.timestamp) / 60000L)
        } else {
            2 * 60L
        }
        
        // Over 60 minutes the label shows whole hours, truncated: 130 minutes gives 2.
        binding.tvChartStart.text = if (firstVisibleMinutesAgo > 60L) {
            "${firstVisibleMinutesAgo / 60}ч назад"
        } else {
            "${firstVisibleMinutesAgo} мин"
        }
        
        // The end label shows the configured duration, not the computed endTime of the window.
        binding.tvChartEnd.text = "+${actualDuration}ч"
        // Shows the scale maximum, so it never reads below 0.5.
        binding.tvChartMax.text = String.format("%.1f", adaptiveMaxY)
        
        Log.d("ActivityChart", "Window: ${bolusesToDraw.size} points, timelineMax=$maxActiveInsulinInWindow, usedMax=$adaptiveMaxY, nowIndex=$safeNowIndex")
    }
}
