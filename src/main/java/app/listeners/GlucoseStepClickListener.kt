/*
 * Handles a single tap on a glucose adjust button: field 0 lowers the shared value by one, and any
 * other field raises it by one. The value stays within 0..400, and the text is refreshed only when
 * the value changes.
 */
package app.listeners

import android.view.View
import android.widget.TextView
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import kotlin.jvm.internal.Ref

class GlucoseStepClickListener(
    val glucose: Ref.IntRef,
    val glucoseView: TextView,
    val field: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (field) {
            0 -> {
                if (glucose.element > 0) {
                    glucose.element--
                    GlucoseImpactActivity.updateValueText(glucoseView, glucose)
                }
            }
            else -> {
                // At 400 the tap does nothing, so the value never passes the bound that the
                // long-press listener also uses.
                if (glucose.element < 400) {
                    glucose.element++
                    GlucoseImpactActivity.updateValueText(glucoseView, glucose)
                }
            }
        }
    }
}
