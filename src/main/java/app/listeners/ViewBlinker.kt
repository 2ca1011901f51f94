/*
 * Blinks a view by switching its alpha between 1.0 and 0.3 every 500 ms until the scope is no
 * longer active.
 */
package app.listeners

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ViewBlinker(
    private val target: View
) {

    suspend fun blink(scope: CoroutineScope) {
        var visible = true
        while (scope.isActive) {
            target.alpha = if (visible) 1.0f else 0.3f
            visible = !visible
            delay(500)
        }
    }

}
