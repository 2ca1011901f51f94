/*
 * Handles a long press on a glucose adjust button by moving the shared glucose value ten at a
 * time: down when field is 0 and up for any other field. The result is clamped to 0..400, and the
 * text is then refreshed.
 */
package app.listeners

import android.view.View
import android.widget.TextView
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import kotlin.jvm.internal.Ref
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class GlucoseLongClickListener(
    val glucose: Ref.IntRef,
    val glucoseView: TextView,
    val field: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (field) {
            0 -> {
                // Example: 7 minus 10 gives -3, which is clamped to 0.
                glucose.element = (glucose.element - 10).coerceAtLeast(0)
                GlucoseImpactActivity.updateValueText(glucoseView, glucose)
                // Returning true consumes the long press, so no ordinary click follows it.
                return true
            }
            else -> {
                glucose.element = (glucose.element + 10).coerceAtMost(400)
                GlucoseImpactActivity.updateValueText(glucoseView, glucose)
                return true
            }
        }
    }
}
