/*
 * Runs one of several repeating refresh loops, picked by kind, against a host screen or service
 * passed as Any. Each branch casts host and scope to the types its kind expects, so a mismatched
 * pair throws ClassCastException at once. The loops repeat while the scope is active and pause
 * between passes with delay, which also ends them promptly on cancellation. Kind 4 and any
 * unlisted kind hand the work to other code instead of looping here.
 */
package app.listeners

import com.dalretec.diamicropen.ui.screens.ActiveInsulinStatsActivity
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import com.dalretec.diamicropen.ui.screens.MainActivity
import com.dalretec.diamicropen.widget.GlucoseWidget
import com.dalretec.diamicropen.widget.GlucoseWidgetService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PeriodicRefreshTask(
    private val host: Any,
    private val kind: Int
) {

    suspend fun execute(scope: Any) {
        when (kind) {
            ACTIVE_INSULIN_LOOP -> (host as ActiveInsulinStatsActivity).run {
                scope as CoroutineScope
                while (scope.isActive) {
                    refreshInsulinDisplay()
                    delay(30000)
                }
            }

            GLUCOSE_DAY_LOOP -> (host as GlucoseStatsActivity).run {
                scope as CoroutineScope
                while (scope.isActive) {
                    val today = today
                    val selectedDate = selectedDate
                    // The day is refreshed only while today is the selected date, so viewing a
                    // past day leaves it unchanged; the condition is checked again every 60
                    // seconds.
                    if (isSameDay(today, selectedDate)) {
                        refreshDay()
                    }
                    delay(60000)
                }
            }

            MAIN_UPDATE_LOOP -> (host as MainActivity).run {
                scope as CoroutineScope
                while (scope.isActive) {
                    updateSnoozeIndicator()
                    if (activeInsulinManager.isEnabled()) {
                        updateActiveInsulinCard()
                        // The glucose impact summary is updated only when active insulin is
                        // enabled as well.
                        if (glucoseImpactManager.isEnabled()) {
                            updateGlucoseImpactSummary()
                        }
                    }
                    updateErrorMode()
                    updateOldDataWarning()
                    delay(30000)
                }
            }

            WIDGET_REFRESH_LOOP -> (host as GlucoseWidgetService).run {
                scope as CoroutineScope
                while (scope.isActive) {
                    GlucoseWidget.updateAllWidgets(this)
                    delay(60000)
                }
            }

            FLOW_COLLECT_RUN -> (host as v3.b_2).a(scope as u3.t_2)
            else -> {
                // Registers a listener on the tracker, then suspends until the producer is closed
                val producer = scope as u3.t_2
                val controller = host as z1.d_2
                val listener = z1.c_2(controller, producer)
                val tracker = controller.a
                // Only a listener newly added to tracker.d receives tracker.e, and a duplicate
                // receives nothing. When it is the first entry, tracker.e is set from tracker.a()
                // and logged, and tracker.c() runs before delivery, all under the lock on
                // tracker.c.
                synchronized(tracker.c) {
                    if (tracker.d.add(listener)) {
                        if (tracker.d.size == 1) {
                            tracker.e = tracker.a()
                            t1.q_2.d().a(a2.h_2.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                            tracker.c()
                        }
                        listener.a(tracker.e)
                    }
                }
                u3.r_2.a(producer, z1.b_2(controller, listener))
            }
        }
    }

    private companion object {
        private const val ACTIVE_INSULIN_LOOP = 0
        private const val GLUCOSE_DAY_LOOP = 1
        private const val MAIN_UPDATE_LOOP = 2
        private const val WIDGET_REFRESH_LOOP = 3
        private const val FLOW_COLLECT_RUN = 4
    }

}
