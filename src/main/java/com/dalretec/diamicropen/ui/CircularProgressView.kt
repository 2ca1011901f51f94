/*
 * Ring gauge of the pen card: a grey track with an arc of progress percent (0..100) in the set
 * color.
 */
package com.dalretec.diamicropen.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircularProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * density
        color = Color.LTGRAY
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * density
        color = Color.GREEN
    }
    private val rect = RectF()

    fun setProgress(value: Int) {
        // Out-of-range values are clamped: 150 draws a full ring and −5 an empty one.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    fun setColor(color: Int) {
        arcPaint.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The preferred size is 48 dp. resolveSize lets an exact or smaller parent size win.
        val size = (48 * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the path, so insetting by the stroke width keeps the whole ring
        // inside the view.
        val inset = arcPaint.strokeWidth
        // The ring is a square on the shorter side, anchored top-left, so in a wide view it does
        // not sit centred horizontally.
        val side = minOf(width, height) - 2 * inset
        rect.set(inset, inset, inset + side, inset + side)
        canvas.drawArc(rect, 0f, 360f, false, trackPaint)
        // The arc starts at −90°, the 12 o'clock position, and sweeps clockwise: progress 25 gives
        // a 90° arc.
        canvas.drawArc(rect, -90f, 360f * progress / 100, false, arcPaint)
    }
}
