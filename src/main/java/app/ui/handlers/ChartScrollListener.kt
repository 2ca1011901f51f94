/*
 * Keeps a time-scale HorizontalScrollView horizontally in step with a chart, on one of two screens
 * chosen by mode. The listener is attached to the chart's scroll view, and each scroll event
 * copies the chart's new horizontal offset onto the time scale.
 */
package app.ui.handlers

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AppCompatActivity
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity

// ============================================================================
// SCROLL LISTENER – синхронизация шкалы времени с прокруткой графика
//    mode = 0: GlucoseStatsActivity, иначе: InjectionGraphActivity
// ============================================================================
class ChartScrollListener(
    private val activity: AppCompatActivity,
    private val mode: Int
) : View.OnScrollChangeListener {
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        when (mode) {
            0 -> {
                // Mode 0 requires the activity to be a GlucoseStatsActivity; any other activity
                // type makes this cast throw.
                val statsActivity = activity as GlucoseStatsActivity
                // Синхронизация скролла времени с графиком
                val timeScroll = (statsActivity.chartScroll.parent as? ViewGroup)
                    ?.findViewById<HorizontalScrollView>(
                        statsActivity.resources.getIdentifier(
                            "timeScrollView",
                            "id",
                            statsActivity.packageName
                        )
                    )
                // The lookup searches only under the chart view's parent. If that parent is not a
                // ViewGroup or no view has that id, timeScroll is null and nothing scrolls; the
                // vertical offset is always 0.
                timeScroll?.scrollTo(scrollX, 0)
            }
            else -> {
                val graphActivity = activity as InjectionGraphActivity
                val timeScroll =
                    graphActivity.findViewById<HorizontalScrollView>(R.id.timeScrollView)
                timeScroll?.scrollTo(scrollX, 0)
            }
        }
    }
}
