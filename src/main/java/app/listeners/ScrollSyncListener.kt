/*
 * Copies a chart's horizontal scroll position onto a separate time-axis scroll view so the two
 * stay aligned.
 */
package app.listeners

import android.view.View
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AppCompatActivity
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity

/**
 * Searches only each direct child's subtree, not the receiver itself, and returns the first match;
 * a non-ViewGroup gives null.
 */
fun View.findViewInChildren(id: Int): View? {
    if (this !is android.view.ViewGroup) return null
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        val found = child.findViewById<View?>(id)
        if (found != null) return found
    }
    return null
}

class ScrollSyncListener(
    private val target: AppCompatActivity,
    private val type: Int // 0 = GlucoseStatsActivity, otherwise InjectionGraphActivity
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, sx: Int, sy: Int, osx: Int, osy: Int) {
        // Zero casts target to GlucoseStatsActivity and any other value to InjectionGraphActivity,
        // so a mismatched pair throws ClassCastException.
        if (type == 0) {
            val act = target as GlucoseStatsActivity
            // The time view is looked up by resource name under chartScroll's parent; only sx is
            // copied and vertical scroll is forced to 0.
            val timeScroll = (act.chartScroll.parent as? android.view.ViewGroup)?.findViewById<HorizontalScrollView>(
                act.resources.getIdentifier("timeScrollView", "id", act.packageName)
            )
            timeScroll?.scrollTo(sx, 0)
        } else {
            val act = target as InjectionGraphActivity
            act.findViewById<HorizontalScrollView>(R.id.timeScrollView)?.scrollTo(sx, 0)
        }
    }
}
