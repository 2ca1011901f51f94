/*
 * Starts PenMonitorService as a foreground service; @JvmStatic exposes it as a static Java method.
 */
package app.report

import android.content.Context
import android.content.Intent
import com.dalretec.diamicropen.service.PenMonitorService

object ServiceStarter {

    @JvmStatic
    fun startService(context: Context) {
        context.startForegroundService(Intent(context, PenMonitorService::class.java))
    }
}
