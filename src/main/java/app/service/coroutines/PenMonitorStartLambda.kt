/*
 * Starts the pen monitor by running a single check cycle.
 */
package app.service.coroutines

import com.dalretec.diamicropen.service.PenMonitorService

private suspend fun PenMonitorService.startCycle() {
        runCheckCycle()
    }
