/*
 * Smooth-scrolls the activity's 24-bar hourly chart to a target hour, which is the current clock
 * hour on the initial scroll and hour 23 otherwise, clamped so it never passes either end.
 */
package app.listeners

import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity
import java.util.Calendar

class ChartScrollRunnable(
    val activity: InjectionGraphActivity,
    val isInitialScroll: Boolean
) : Runnable {
    override fun run() {
        val barWidthPx = activity.dpToPx(activity.barMarginDp * 2 + activity.barWidthDp)
        // Example: 30 px bars and a 300 px viewport give 720 px; hour 23 yields 690 − 300 + 15 =
        // 405, inside the 0–420 clamp.
        val totalWidthPx = barWidthPx * 24
        val scrollView = activity.chartScrollView
        val viewportWidthPx = scrollView.width
        val hourToScroll = if (isInitialScroll) Calendar.getInstance().get(Calendar.HOUR_OF_DAY) else 23
        // Bring the middle of the target hour's bar to the right edge of the viewport
        val scrollX = (barWidthPx * hourToScroll - viewportWidthPx + barWidthPx / 2)
            .coerceIn(0, (totalWidthPx - viewportWidthPx).coerceAtLeast(0))
        scrollView.smoothScrollTo(scrollX, 0)
    }
}
