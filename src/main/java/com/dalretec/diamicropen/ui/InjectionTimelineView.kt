/*
 * Timeline of the day's injections: a baseline from startTime to endTime and one bar per point at
 * its time, as tall as its dose relative to the largest dose.
 */
package com.dalretec.diamicropen.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * points, startTime and endTime are plain properties whose setters do not call invalidate. Callers
 * must request a redraw themselves after changing them.
 */
class InjectionTimelineView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var points: List<TimedValue> = emptyList()
    var startTime: Long = 0
    var endTime: Long = 0
    private val density = resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2F7BDE")
        strokeWidth = 3 * density
    }
    private val axisPaint = Paint().apply { color = Color.LTGRAY; strokeWidth = density }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((32 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        canvas.drawLine(0f, h - 1, width.toFloat(), h - 1, axisPaint)
        // An empty list or a non-positive span draws only the baseline, which also avoids dividing
        // by zero below.
        if (points.isEmpty() || endTime <= startTime) return
        // Bars are scaled to the largest dose. The 0.1 floor keeps the divisor positive when every
        // dose is zero.
        val maxValue = points.maxOf { it.value }.coerceAtLeast(0.1f)
        points.forEach { p ->
            val x = (p.timestamp - startTime).toFloat() / (endTime - startTime) * width
            canvas.drawLine(x, h, x, h - p.value / maxValue * h, barPaint)
        }
    }
}
