/*
 * Starts PenServerStandIn and points HttpClient at it, optionally seeds a key, then resolves which
 * activity the app finally settles on. Activities that finish in onCreate and start another are
 * replaced by the one they start. Only the final activity gets the full lifecycle. If it starts
 * PenMonitorService, the service runs under Robolectric while the main looper is pumped. The
 * visible texts and any open dialog are then printed, and the window is drawn to a PNG. The server
 * is stopped in finally, even when a step throws.
 */
package com.dalretec.diamicropen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.data.LocalDataManager
import com.dalretec.diamicropen.service.PenMonitorService
import network.HttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import server.PenServerStandIn
import server.seedValidLicence
import server.store
import java.io.File

/**
 * The README's start command (not part of the test run): starts the server stand-in, launches the app through its
 * launcher intent (or the screen named by -Dstart.screen), follows a hand-over to another screen, runs the
 * monitoring service it starts, prints the visible texts top to bottom and writes target/start-screen.png.
 * -Dstart.key=K seeds API key K with the stored state a successful licence check leaves, and pen and glucose
 * readings in the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    private val app = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Test
    fun start() {
        val server = PenServerStandIn(0).apply { start() }
        try {
            HttpClient.setBaseUrl(server.baseUrl())
            System.getProperty("start.key")?.let { seed(server, it) }
            val screen = System.getProperty("start.screen")
            // start.screen must name a class in the com.dalretec.diamicropen.ui.screens package.
            // Without it, the app's launcher activity is used.
            var intent = if (screen == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent(app, Class.forName("com.dalretec.diamicropen.ui.screens.$screen"))
            var controller = build(intent).create()
            // An activity that finishes in onCreate and queues another hands over to it. Only
            // created activities are checked here, so a chain of redirects is followed to its end.
            while (controller.get().isFinishing && shadowOf(app).peekNextStartedActivity() != null) {
                intent = shadowOf(app).nextStartedActivity
                controller = build(intent).create()
            }
            // NATIVE graphics mode plus the visible step lets the decor view lay out with a real
            // size for drawing.
            controller.start().postCreate(null).resume().visible()
            // nextStartedService consumes one queued start. It is run only when it targets
            // PenMonitorService.
            shadowOf(app).nextStartedService?.takeIf { it.component?.className == PenMonitorService::class.java.name }?.let {
                Robolectric.buildService(PenMonitorService::class.java, it).create().startCommand(0, 1)
                // 120 rounds of 25 ms give the service's background work about three seconds,
                // while running what it posts to the main thread.
                repeat(120) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
            }
            shadowOf(Looper.getMainLooper()).idle()
            val root = controller.get().window.decorView
            println("== ${controller.get().javaClass.simpleName}")
            printTexts(root)
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let {
                println("== dialog: ${shadowOf(it).title}")
                println(shadowOf(it).message)
            }
            // The bitmap takes the decor view's laid-out size.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } finally {
            server.stop()
        }
    }

    /**
     * The cast is unchecked because the class name comes from the intent at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private fun build(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped. Texts print in view-tree order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    // The stored state an earlier successful licence check leaves, and the pen's and sensor's readings.
    private fun seed(server: PenServerStandIn, key: String) {
        val prefs = LocalDataManager(app)
        prefs.setApiKey(key)
        // Glucose monitoring is switched on, so the service also fetches glucose.
        prefs.setGlucoseMonitoringEnabled(true)
        seedValidLicence(prefs)
        server.store(key, "pen", mapOf("device_id" to "pen-1", "battery" to 76, "insulin_remaining" to 120.0,
            "insulin_type" to "Rapid", "last_dose" to 4.5, "last_injection_date_ms" to now - 600_000,
            "total_dose_today" to 9.0, "injection_count_today" to 2))
        server.store(key, "archive", listOf(mapOf("id" to 1, "user_id" to 1, "event_type" to "injection",
            "dose" to 4.5, "glucose" to 140, "created_at" to "", "created_at_ms" to now - 600_000)))
        // Twelve readings five minutes apart rise from 110 to 132 mg/dL, the oldest 55 minutes
        // back and the newest at now.
        server.store(key, "glucose", (0 until 12).map {
            mapOf("sgv" to 110 + it * 2, "delta" to 2.0, "direction" to "FortyFiveUp", "mills" to now - (11 - it) * 300_000L)
        })
    }

}
