/*
 * Makes a view blink while a coroutine scope stays active, switching its alpha every half second,
 * so one full bright-dim cycle takes one second.
 */
package app.ui.handlers

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class BlinkAnimationCoroutine(private val view: View) {
    /** Blinks the view by switching its alpha between 1.0 and 0.3 every 500 ms while the scope is active. */
    suspend operator fun invoke(scope: CoroutineScope) {
        var visible = true
        while (scope.isActive) {
            // The first pass shows the view fully opaque. After cancellation the alpha stays at
            // whichever value was set last.
            view.alpha = if (visible) 1f else 0.3f
            visible = !visible
            delay(500L)
        }
    }
}
