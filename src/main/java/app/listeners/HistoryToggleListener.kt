/*
 * Shows a collapsible list of glucose points when a header is clicked. On the first click, while
 * the caller's shared flag is false, one row is inflated per entry into pointContainer and the
 * flag is set, so later clicks never add rows again. Every click then flips detailsView between
 * visible and gone and swaps the arrow glyph.
 */
package app.listeners

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.report.DateTimeUtils
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import kotlin.jvm.internal.Ref

/** Раскрывает/ сворачивает список точек, каждой точке рисуем её собственную строку со всеми данными */
class HistoryToggleListener(
    private val expanded: Ref.BooleanRef,
    private val activity: GlucoseStatsActivity,
    private val pointContainer: android.widget.LinearLayout,
    private val entries: List<GlucoseHistoryEntry>,
    private val detailsView: android.widget.LinearLayout,
    private val arrowView: android.widget.TextView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The caller owns this flag, so if it already starts true, no rows are ever built here.
        if (!expanded.element) {
            for (e in entries) {
                val row = LayoutInflater.from(activity)
                    .inflate(R.layout.item_glucose_point, pointContainer, false)

                val tvTime = row.findViewById<TextView>(R.id.tvPointTime)
                val tvValue = row.findViewById<TextView>(R.id.tvPointValue)
                val tvArrow = row.findViewById<TextView>(R.id.tvPointArrow)
                val tvDelta = row.findViewById<TextView>(R.id.tvPointDelta)

                tvTime.text = DateTimeUtils.format(e.timestamp, "HH:mm")
                tvValue.text = "%.1f".format(e.glucose)
                tvValue.setTextColor(GlucoseStatsActivity.colorForGlucose(e.glucose))

                // Any direction outside the seven listed values also shows a flat arrow.
                tvArrow.text = when (e.direction) {
                    "DoubleUp" -> "↑↑"
                    "SingleUp" -> "↑"
                    "FortyFiveUp" -> "↗"
                    "Flat" -> "→"
                    "FortyFiveDown" -> "↘"
                    "SingleDown" -> "↓"
                    "DoubleDown" -> "↓↓"
                    else -> "→"
                }
                // The thresholds are strict: 0.5 is red, -0.3 is green, and exactly 0.2 or -0.2
                // stays gray.
                tvArrow.setTextColor(when {
                    e.delta > 0.2f -> Color.parseColor("#F44336")
                    e.delta < -0.2f -> Color.parseColor("#4CAF50")
                    else -> Color.GRAY
                })
                // Only non-negative values get an explicit plus, because negatives already format
                // with a minus: 0.5 gives +0.5 and -0.3 gives -0.3.
                tvDelta.text = String.format("%s%.1f", if (e.delta >= 0) "+" else "", e.delta)

                pointContainer.addView(row)
            }
            expanded.element = true
        }

        // Any state other than VISIBLE, INVISIBLE included, counts as hidden and opens the panel.
        val nowVisible = detailsView.visibility != View.VISIBLE
        detailsView.visibility = if (nowVisible) View.VISIBLE else View.GONE
        arrowView.text = if (nowVisible) "▴" else "▾"
    }
}
