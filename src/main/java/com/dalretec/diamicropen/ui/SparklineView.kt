/*
 * Small line chart of the latest glucose values. Points are spread evenly over the width (over
 * capacity slots when one is given) and scaled between the smallest and largest value.
 */
package com.dalretec.diamicropen.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Each setter stores its value and calls invalidate. onDraw reads values, capacity, fill and
 * showGuides afresh on every pass.
 */
class SparklineView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var values: List<Float> = emptyList()
    private var capacity = 0
    private var fill = false
    private var showGuides = false
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.BLUE
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val guidePaint = Paint().apply { color = Color.LTGRAY; strokeWidth = density }

    fun setColor(color: Int) {
        linePaint.color = color
        // The fill is the line colour at alpha 60 of 255. Until setColor runs, fillPaint keeps
        // Paint's default colour.
        fillPaint.color = Color.argb(60, Color.red(color), Color.green(color), Color.blue(color))
        invalidate()
    }

    fun setFill(enabled: Boolean) {
        fill = enabled
        invalidate()
    }

    fun setShowGuides(enabled: Boolean) {
        showGuides = enabled
        invalidate()
    }

    /**
     * Without an explicit capacity the points span the full width.
     */
    fun setData(data: List<Float>) = setData(data, data.size)

    fun setData(data: List<Float>, capacity: Int) {
        // toList copies the list, so later changes to the caller's list do not alter the chart.
        values = data.toList()
        // Capacity is never below the point count. With 5 values and capacity 10, the line ends at
        // 4/9 of the width.
        this.capacity = maxOf(capacity, data.size)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((40 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        if (showGuides) {
            canvas.drawLine(0f, 0f, width.toFloat(), 0f, guidePaint)
            canvas.drawLine(0f, h, width.toFloat(), h, guidePaint)
        }
        // Fewer than two points draw no line. This also guarantees capacity − 1 is at least 1 for
        // the step.
        if (values.size < 2) return
        val min = values.min()
        // A flat series gets a range of 0.1, so all its points sit on the bottom edge.
        val range = (values.max() - min).coerceAtLeast(0.1f)
        val step = width.toFloat() / (capacity - 1)
        val path = Path()
        values.forEachIndexed { i, v ->
            val y = h - (v - min) / range * h
            if (i == 0) path.moveTo(0f, y) else path.lineTo(i * step, y)
        }
        if (fill) {
            val area = Path(path)
            // The filled area closes along the bottom edge, from under the last point back to x =
            // 0.
            area.lineTo((values.size - 1) * step, h)
            area.lineTo(0f, h)
            area.close()
            canvas.drawPath(area, fillPaint)
        }
        canvas.drawPath(path, linePaint)
    }
}
