/*
 * Steps a shared IntRef by one per tap, down when delta is 0 and up otherwise, keeping it within 0
 * to 400 and refreshing the text only when the value changed.
 */
package app.ui.handlers

import android.view.View
import android.widget.TextView
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import kotlin.jvm.internal.Ref

class StepClickListener(val ref: Ref.IntRef, val tv: TextView, val delta: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (delta == 0) { if (ref.element > 0) { ref.element--; GlucoseImpactActivity.updateValueText(tv, ref) } }
            else { if (ref.element < 400) { ref.element++; GlucoseImpactActivity.updateValueText(tv, ref) } }
        }
    }
