/*
 * Scrolls the injection chart's horizontal view so that a target hour sits near the right edge of
 * the viewport, using the width of one bar with its margins.
 */
package app.ui.handlers

import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity
import java.util.Calendar

class ChartScrollRunnable(
    private val activity: InjectionGraphActivity,
    private val shouldScrollToCurrentTime: Boolean
) : Runnable {
    override fun run() {
        val hourWidth = activity.dpToPx(activity.barMarginDp * 2 + activity.barWidthDp)
        val chartWidth = hourWidth * 24
        val viewportWidth = activity.chartScrollView.width

        val targetTimeHour = if (shouldScrollToCurrentTime) {
            Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        } else {
            23
        }

        // With an hourWidth of 100, a viewport of 400 and hour 10, targetX is 1000 - 400 + 50 =
        // 650; the clamp keeps it between 0 and the chart width minus the viewport.
        val targetX = targetTimeHour * hourWidth - viewportWidth + hourWidth / 2
        val clampedScrollX = targetX.coerceIn(0, (chartWidth - viewportWidth).coerceAtLeast(0))
        activity.chartScrollView.smoothScrollTo(clampedScrollX, 0)
    }
}
