/*
 * Starts one loop on the main thread when the service is created, and cancels it when the service
 * is destroyed. Each pass redraws the widgets through GlucoseWidget.updateAllWidgets and then
 * waits 60 seconds, so the first redraw happens right away. The companion's start and stop only
 * send intents. Calling start again does not add a loop, because the loop is launched in onCreate
 * and not in onStartCommand.
 */
package com.dalretec.diamicropen.widget

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Redraws every home-screen widget once a minute while it runs, so the "minutes ago" texts and
 * the active insulin stay current between the monitoring service's updates.
 */
class GlucoseWidgetService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope. Dispatchers.Main runs
     * the widget updates on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        scope.launch {
            while (isActive) {
                GlucoseWidget.updateAllWidgets(this@GlucoseWidgetService)
                // delay is the loop's suspension point, so cancelling the scope in onDestroy ends
                // the loop here.
                delay(60000L)
            }
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and recreating it
     * runs onCreate and restarts the loop.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Returning null means the service can only be started and never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "GlucoseWidgetService"

        fun start(context: Context) {
            context.startService(Intent(context, GlucoseWidgetService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, GlucoseWidgetService::class.java))
        }
    }
}
