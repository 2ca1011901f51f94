/*
 * Moves the shared IntRef by 10 per long press, clamped at 0 and 400, so 395 becomes 400 going up
 * and 5 becomes 0 going down.
 */
package app.ui.handlers

import android.view.View
import android.widget.TextView
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import kotlin.jvm.internal.Ref

class StepLongClickListener(val ref: Ref.IntRef, val tv: TextView, val delta: Int) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if (delta == 0) { ref.element = (ref.element - 10).coerceAtLeast(0); GlucoseImpactActivity.updateValueText(tv, ref) }
            else { ref.element = (ref.element + 10).coerceAtMost(400); GlucoseImpactActivity.updateValueText(tv, ref) }
            // Returning true consumes the long press, so the view does not also deliver a click
            // that would step by one more.
            return true
        }
    }
