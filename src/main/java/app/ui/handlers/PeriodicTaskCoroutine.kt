/*
 * Runs one of several long-lived coroutine bodies, chosen by an integer kind, against a screen,
 * service or other target object. Most kinds loop until the scope is cancelled, refreshing
 * something and then sleeping for a fixed 30 s or 60 s. Kind 1 instead runs once and hands a
 * storage summary to the main thread. The target, and for some kinds the scope, is cast to the
 * type the kind expects, so a mismatched pair throws ClassCastException.
 */
package app.ui.handlers

import app.data.LocalDataManager
import app.backup.StorageSummary
import insulin.ActiveInsulinManager
import app.data.GlucoseImpactManager
import com.dalretec.diamicropen.ui.screens.ActiveInsulinStatsActivity
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity
import com.dalretec.diamicropen.ui.screens.MainActivity
import com.dalretec.diamicropen.widget.GlucoseWidget
import com.dalretec.diamicropen.widget.GlucoseWidgetService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class PeriodicTaskCoroutine(private val kind: Int, private val target: Any) {
    /** Runs the coroutine body selected by [kind] for [target]. */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Kinds map as: 0 insulin stats, 1 backup screen, 2 glucose stats, 3 main screen, 4 widget
        // service, 5 and any other value the remaining targets.
        when (kind) {
            0 -> with(target as ActiveInsulinStatsActivity) {
                // isActive is only checked between passes; cancellation during delay throws
                // CancellationException, which also ends the loop.
                while (scope.isActive) {
                    updateInsulinStats()
                    delay(30000L)
                }
            }
            1 -> with(target as BackupRestoreActivity) {
                        // Query preferences
                        val prefs = LocalDataManager(manager.activity)
                        // The counts are gathered on the caller's dispatcher, and only the view
                        // update is switched to Main, since views must be touched on the main
                        // thread.
                        StorageSummary(
                            prefs.getAllHistoryEntries().size,
                            prefs.getInjectionEntries().size,
                            ActiveInsulinManager(manager.activity).getBolusHistory().size,
                            GlucoseImpactManager(manager.activity).getAllRecords().size,
                            prefs.getEvents().size,
                            prefs.hasApiKey()
                        ).let { withContext(Dispatchers.Main) { binding.storage.update(it) } }
                    }
            2 -> with(target as GlucoseStatsActivity) {
                while (scope.isActive) {
                    // Only a selected date that is today is reloaded each minute; a past date is
                    // left as it is.
                    if (isSameDay(selectedDate, today)) refreshDate()
                    delay(60000L)
                }
            }
            3 -> with(target as MainActivity) {
                while (scope.isActive) {
                    updateSnoozeIndicator()
                    // The active-insulin card, and the GDIA card only if an impact is also
                    // pending, are updated just while insulin is active; the other cards are
                    // updated on every pass.
                    if (activeInsulinManager.isEnabled()) {
                        updateActiveInsulinCard()
                        if (glucoseImpactManager.isEnabled()) {
                            updateGdiaCard()
                        }
                    }
                    updateErrorModeCard()
                    updateOldDataCard()
                    delay(30000L)
                }
            }
            4 -> with(target as GlucoseWidgetService) {
                while (scope.isActive) {
                    GlucoseWidget.updateAllWidgets(this)
                    delay(60000L)
                }
            }
            // Kind 5 hands the cast scope straight to the target; there is no loop or delay here.
            5 -> (target as v3.b_2).a(scope as u3.t_2)
            else -> {
                val producer = scope as u3.t_2
                val controller = target as z1.d_2
                val listener = z1.c_2(controller, producer)
                val tracker = controller.a
                // Register the listener; the first one reads the initial state and starts tracking
                synchronized(tracker.c) {
                    // The size check and the listener callback run under the same lock, so two
                    // concurrent registrations cannot both see a size of one. If add returns
                    // false, the listener gets no callback.
                    if (tracker.d.add(listener)) {
                        if (tracker.d.size == 1) {
                            tracker.e = tracker.a()
                            t1.p_2.d().a(a2.h_2.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                            tracker.c()
                        }
                        listener.a(tracker.e)
                    }
                }
                // This runs after the lock is released, once for every invocation, whether or not
                // the listener was added.
                u3.r_2.a(producer, z1.b_2(controller, listener))
            }
        }
    }
}
