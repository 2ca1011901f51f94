/*
 * Opens and closes a panel listing glucose readings, and builds its rows only once. On the first
 * click, each entry is inflated into a row showing time, value, trend arrow and signed delta, and
 * the row is added to the container. The shared BooleanRef then records that the rows exist, so
 * later clicks only flip the panel's visibility and the arrow glyph.
 */
package app.ui.handlers

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.report.DateTimeUtils
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import kotlin.jvm.internal.Ref

// ============================================================================
// CLICK LISTENER – раскрытие/сворачивание списка точек глюкозы
//    (строки списка создаются при первом раскрытии)
// ============================================================================
class GlucosePointClickListener(
    private val rowsBuilt: Ref.BooleanRef,
    private val activity: GlucoseStatsActivity,
    private val container: LinearLayout,
    private val entries: List<GlucoseHistoryEntry>,
    private val panel: LinearLayout,
    private val arrowView: TextView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // rowsBuilt is shared, so the rows are built once; whether the panel is open is read below.
        if (!rowsBuilt.element) {
            for (entry in entries) {
                val row =
                    LayoutInflater.from(activity)
                        .inflate(R.layout.item_glucose_point, container, false)
                (row.findViewById<View?>(R.id.tvPointTime) as TextView).text =
                    DateTimeUtils.format(entry.timestamp, "HH:mm")
                (row.findViewById<View?>(R.id.tvPointValue) as TextView).text =
                    String.format("%.1f", entry.glucose)
                (row.findViewById<View?>(R.id.tvPointValue) as TextView).setTextColor(
                    GlucoseStatsActivity.colorForGlucose(
                        entry.glucose
                    )
                )

                // Any direction string not listed here falls back to the flat arrow.
                val arrow = when (entry.direction) {
                    "DoubleUp" -> "↑↑"
                    "SingleUp" -> "↑"
                    "FortyFiveUp" -> "↗"
                    "Flat" -> "→"
                    "FortyFiveDown" -> "↘"
                    "SingleDown" -> "↓"
                    "DoubleDown" -> "↓↓"
                    else -> "→"
                }
                (row.findViewById<View?>(R.id.tvPointArrow) as TextView).text = arrow

                // The arrow colour comes from delta, not direction. It is red above 0.2, green
                // below -0.2 and grey otherwise, so exactly 0.2 is grey.
                val deltaColor = when {
                    entry.delta > 0.2f -> Color.parseColor("#F44336")
                    entry.delta < -0.2f -> Color.parseColor("#4CAF50")
                    else -> Color.GRAY
                }
                (row.findViewById<View?>(R.id.tvPointArrow) as TextView).setTextColor(deltaColor)
                // Zero and positive deltas get a plus sign, so 1.24 shows as +1.2 and 0.0 as +0.0.
                // The decimal separator follows the default locale.
                val delta = entry.delta
                (row.findViewById<View?>(R.id.tvPointDelta) as TextView).text =
                    String.format("%s%.1f", if (delta >= 0.0f) "+" else "", delta)
                container.addView(row)
            }
            rowsBuilt.element = true
        }

        // Visibility is read from the panel itself, so a panel that starts hidden opens on the
        // first click. The ▴ glyph marks open and ▾ marks closed.
        val isExpanded = panel.visibility == View.VISIBLE
        panel.visibility = if (isExpanded) View.GONE else View.VISIBLE
        arrowView.text = if (isExpanded) "▾" else "▴"
    }
}
