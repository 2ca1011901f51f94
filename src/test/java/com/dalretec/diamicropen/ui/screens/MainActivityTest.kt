/*
 * Exercises the main screen under Robolectric with a seeded licence, PenServerStandIn data,
 * AppEvents values and posted notifications. Screens built through launch are kept and torn down
 * after each test, and AppEvents is cleared before each one. idleUntil polls the main looper while
 * server answers arrive. Tests cover the licence gate, filling the pen and glucose cards, an
 * unreachable server, glucose-impact records, the low-glucose snooze, acknowledging error mode and
 * the event log.
 */
package com.dalretec.diamicropen.ui.screens

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.GlucoseImpactManager
import app.data.LocalDataManager
import app.license.AppEvents
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.PenData
import com.dalretec.diamicropen.service.PenMonitorService
import com.google.gson.Gson
import insulin.ActiveInsulinManager
import network.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import server.PenServerStandIn
import server.seedValidLicence
import server.store

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * These use the application context, not an activity, so they exist before any screen is
     * built.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = LocalDataManager(app)
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private val now = System.currentTimeMillis()

    /**
     * Holds every controller from launch and the event log screen so that tearDown can destroy
     * them.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Clearing both AppEvents values keeps a value from an earlier test from reaching a new
        // screen.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppEvents.penData.value = null
        AppEvents.glucoseData.value = null
    }

    // AppEvents outlives a test: screens stop observing it when destroyed
    @After
    fun tearDown() = screens.forEach { it.pause().stop().destroy() }

    /**
     * getLaunchIntentForPackage returns null when no launcher activity is declared, and !! turns
     * that into an immediate failure.
     */
    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun launch(intent: Intent = launcher()) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { screens.add(it) }

    // The stored state an earlier successful check leaves behind.
    private fun seedLicence(expiry: String = "2099-12-31") {
        prefs.setApiKey("K")
        seedValidLicence(prefs, expiry)
    }

    /**
     * Posts a bare notification with the given id on the "alerts" channel, so a test can check
     * that the screen cancels it.
     */
    private fun notify(id: Int) =
        notifications.notify(id, Notification.Builder(app, "alerts").setSmallIcon(R.drawable.ic_warning).build())

    /** Runs the main looper until what the server's answer fills in is shown, for at most 5 seconds. */
    private fun idleUntil(shown: () -> Boolean) {
        // Makes at most 200 rounds of 25 ms and, unlike a failing wait, returns silently, so a
        // timeout only shows up in the assertions that follow.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shown()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun gateHandsOverWithoutKeyAndBlocksAnExpiredLicence() {
        // Only create() runs. With no key stored, the licence screen is already started and this
        // one is finishing, so the controller is destroyed without resuming.
        val noKey = Robolectric.buildActivity(MainActivity::class.java, launcher()).create()
        assertEquals(LicenseActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(noKey.get().isFinishing)
        noKey.destroy()

        // An expiry date in the past must make launch show the expired-licence dialog.
        seedLicence(expiry = "2020-01-01")
        launch()
        assertEquals("⚠️ Лицензия истекла!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun penCardAndGlucoseFillFromTheServer() {
        val server = PenServerStandIn(0).apply { start() }
        try {
            HttpClient.setBaseUrl(server.baseUrl())
            seedLicence()
            prefs.setGlucoseMonitoringEnabled(true)
            // Stored under key "K", which is the key seedLicence saves, so the screen's requests
            // find these records.
            server.store("K", "pen", mapOf("device_id" to "pen-1", "battery" to 76, "insulin_remaining" to 120.0,
                "insulin_type" to "Rapid", "last_dose" to 4.5, "last_injection_date_ms" to now - 600_000,
                "total_dose_today" to 9.0, "injection_count_today" to 2))
            server.store("K", "glucose", listOf(mapOf("sgv" to 126, "delta" to 4.0, "direction" to "SingleUp",
                "mills" to now - 60_000, "dateString" to "")))
            val screen = launch().get()
            // Robolectric only records a started service, so the test builds PenMonitorService
            // from the same intent and runs startCommand itself.
            val service = shadowOf(app).nextStartedService
            assertEquals(PenMonitorService::class.java.name, service.component?.className)
            val monitor = Robolectric.buildService(PenMonitorService::class.java, service).create().startCommand(0, 1)

            val b = screen.binding
            idleUntil { b.tvInsulinType.text == "Rapid" && b.tvGlucoseValueCompact.text.isNotEmpty() }
            assertEquals(listOf("Rapid", "4.5", "120", "76", "2"), listOf(b.tvInsulinType, b.tvLastDose,
                b.tvInsulinRemaining, b.tvBattery, b.tvInjectionsToday).map { it.text.toString() })
            // The sgv of 126 is shown in mmol/L: 126 / 18 = 7.0. Direction "SingleUp" selects the
            // up-arrow drawable.
            assertEquals("7.0", b.tvGlucoseValueCompact.text.toString())
            assertEquals(R.drawable.ic_arrow_up, shadowOf(b.ivGlucoseDirectionCompact.drawable).createdFromResId)
            monitor.destroy()
        } finally {
            server.stop()
        }
    }

    @Test
    fun archiveFailureShowsTheErrorTextAndAPenUpdateTracksItsNewBolus() {
        // Starting and then stopping leaves a base URL that nothing answers, so the archive
        // request fails and the status shows the error text.
        val server = PenServerStandIn(0).apply { start(); stop() }
        HttpClient.setBaseUrl(server.baseUrl())
        seedLicence()
        ActiveInsulinManager(app).setEnabled(true)
        val b = launch().get().binding
        idleUntil { b.tvArchiveStatus.text.isNotEmpty() }
        assertEquals("Сервер недоступен", b.tvArchiveStatus.text.toString())

        // Setting penData synchronously must add one bolus of the pen's last dose, 4 units,
        // because active insulin tracking is enabled.
        AppEvents.penData.value = PenData("pen-1", 80, 120f, "Rapid", 4f, now - 60_000, 4f, 1, null, null, null)
        assertEquals(listOf(4f), ActiveInsulinManager(app).getBolusHistory().map { it.dose })
    }

    @Test
    fun enableButtonStartsImpactRecordsForActiveBolusesAtTheCurrentGlucose() {
        seedLicence()
        prefs.setGlucoseMonitoringEnabled(true)
        val injected = now - 30 * 60_000
        // Writes one 3-unit rapid bolus, 30 minutes old, straight into the "active_insulin_prefs"
        // bolus_history key.
        app.getSharedPreferences("active_insulin_prefs", 0).edit()
            .putString("bolus_history", Gson().toJson(listOf(BolusRecord(injected, 3f, injected, "rapid", null)))).commit()
        val screen = launch().get()
        AppEvents.glucoseData.value = GlucoseData(144, 0.0, "Flat", now, null)

        screen.binding.btnEnableGlucoseImpact.performClick()
        val record = GlucoseImpactManager(app).getAllRecords().single()
        // The record copies the bolus's time and dose, and its start glucose is the current 144
        // converted: 144 / 18 = 8.
        assertEquals(listOf(injected, 3f, 8f), listOf(record.injectionTime, record.dose, record.startGlucose))
    }

    @Test
    fun lowGlucoseSnoozeAndErrorModeAcknowledgeCancelTheirNotifications() {
        seedLicence()
        prefs.setErrorModeEnabled(true)
        notify(200)
        notify(500)
        // The extras open the screen as a low-glucose alert with a value of 3.1 and ask for the
        // snooze dialog.
        val screen = launch(launcher().putExtra("ALERT_TYPE", "LOW_GLUCOSE").putExtra("GLUCOSE_VALUE", 3.1f)
            .putExtra("OPEN_SNOOZE", true)).get()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("🚨 Низкая глюкоза!", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Snoozing sets a future end time and cancels notification 200, while 500 stays until
        // error mode is acknowledged.
        assertTrue(prefs.getLowSnoozeUntil() > now)
        assertNull(shadowOf(notifications).getNotification(200))

        screen.acknowledgeErrorModeButton.performClick()
        assertTrue(prefs.prefs.getBoolean("error_mode_acknowledged", false))
        assertNull(shadowOf(notifications).getNotification(500))
    }

    @Test
    fun notificationsButtonOpensTheEventLogWhichListsAndMarksRead() {
        seedLicence()
        prefs.addEvent("injection", "Новая инъекция", "Введено 4 ед")
        prefs.addEvent("battery", "Низкий заряд", "15%")
        launch().get().binding.btnNotifications.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NotificationLogActivity::class.java.name, intent.component?.className)

        val log = Robolectric.buildActivity(NotificationLogActivity::class.java, intent).setup().also { screens.add(it) }.get()
        val rows = log.findViewById<RecyclerView>(R.id.rvEvents)
        // Rows are newest first: the battery event, added second, is listed above the injection
        // event, and opening the log marks every event read.
        assertEquals(listOf("Низкий заряд", "Новая инъекция"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvEventTitle).text.toString() })
        assertTrue(prefs.getEvents().all { it.read })
    }
}
