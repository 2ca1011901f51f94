/*
 * Runs two periodic jobs for the pen monitor service, each ending once its scope reports inactive.
 */
package app.service.coroutines

import com.dalretec.diamicropen.service.PenMonitorService
import coroutine.AppCoroutineScope
import coroutine.CoroutineDelay
import coroutine.CoroutineScopes

private suspend fun PenMonitorService.pollLoop(scope: AppCoroutineScope) {
        if (!CoroutineScopes.isActive(scope)) {
            return
        }
        runCheckCycle()
        while (true) {
            // errorMode is read before every wait: 300000 ms (five minutes) when set, otherwise
            // 60000 ms (one minute).
            CoroutineDelay.delay(if (errorMode) 300000L else 60000L)
            if (!CoroutineScopes.isActive(scope)) {
                return
            }
            runCheckCycle()
        }
    }

private suspend fun PenMonitorService.oldDataLoop(scope: AppCoroutineScope) {
        // Checks old data first, then sleeps restartDelayMs before the next check.
        while (CoroutineScopes.isActive(scope)) {
            checkOldData()
            CoroutineDelay.delay(restartDelayMs)
        }
    }
