/*
 * Draws one period of glucose readings as dots: x by time between startTime and endTime, y by
 * value between minValue and maxValue, coloured like the stats screen's glucose bands. The height
 * is fixed; the width is what the parent gives or the minimum width the screen sets.
 */
package com.dalretec.diamicropen.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity

class GlucoseChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var entries: List<GlucoseHistoryEntry> = emptyList()
    private var startTime = 0L
    private var endTime = 1L
    private var minValue = 0f
    private var maxValue = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setEntries(entries: List<GlucoseHistoryEntry>, startTime: Long, endTime: Long, minValue: Float, maxValue: Float) {
        this.entries = entries
        this.startTime = startTime
        this.endTime = endTime
        this.minValue = minValue
        this.maxValue = maxValue
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (180 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = 3 * resources.displayMetrics.density
        val timeSpan = (endTime - startTime).coerceAtLeast(1L).toFloat()
        val valueSpan = (maxValue - minValue).coerceAtLeast(0.1f)
        for (entry in entries) {
            val x = (entry.timestamp - startTime) / timeSpan * width
            val y = height * (1f - (entry.glucose - minValue) / valueSpan)
            paint.color = GlucoseStatsActivity.colorForGlucose(entry.glucose)
            canvas.drawCircle(x, y.coerceIn(radius, height - radius), radius, paint)
        }
    }
}
