/*
 * Runs the real PenMonitorService against PenServerStandIn with a stored key, glucose monitoring
 * on, a seeded valid licence and a faked validated internet connection. Monitoring cycles work off
 * the main thread and post results to it. The helpers therefore poll values the service writes to
 * preferences, such as "last_successful_update" and "error_mode_start_time", and then drain the
 * main looper before asserting. Every created service is destroyed and the server stopped after
 * each test. The shared AppEvents LiveData is cleared before each test so values don't carry over.
 */
package com.dalretec.diamicropen.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.data.LocalDataManager
import app.license.AppEvents
import insulin.ActiveInsulinManager
import network.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.PenServerStandIn
import server.seedValidLicence
import server.store

@RunWith(RobolectricTestRunner::class)
class PenMonitorServiceTest {
    private val key = "K1"
    private val now = System.currentTimeMillis()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of this manager lets tests look up posted notifications by id: 100,
     * 101, 200 and 500.
     */
    private val notifications = context.getSystemService(NotificationManager::class.java)
    private lateinit var server: PenServerStandIn
    private lateinit var prefs: LocalDataManager
    /**
     * Tests add each created controller so tearDown can destroy it.
     */
    private val services = mutableListOf<ServiceController<PenMonitorService>>()

    @Before
    fun setUp() {
        server = PenServerStandIn(0).apply { start() }
        HttpClient.setBaseUrl(server.baseUrl())
        prefs = LocalDataManager(context)
        prefs.setApiKey(key)
        prefs.setGlucoseMonitoringEnabled(true)
        seedValidLicence(prefs)
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network reports both INTERNET and VALIDATED, so the service sees a working
        // connection.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // AppEvents is process-wide and lives across tests.
        AppEvents.penData.value = null
        AppEvents.glucoseData.value = null
    }

    @After
    fun tearDown() {
        services.forEach { it.destroy() }
        server.stop()
    }

    /**
     * Ages are milliseconds before now. The default cartridgeAgo of 0 puts the cartridge change at
     * now.
     */
    private fun pen(lastDose: Double, injectionAgo: Long, cartridgeAgo: Long = 0) = mapOf("device_id" to "pen-1",
        "battery" to 80, "insulin_remaining" to 120.0, "insulin_type" to "Rapid", "last_dose" to lastDose,
        "last_injection_date_ms" to now - injectionAgo, "last_cartridge_date_ms" to now - cartridgeAgo)

    private fun glucose(sgv: Int, ago: Long) = mapOf("sgv" to sgv, "delta" to 0.0, "direction" to "Flat", "mills" to now - ago)

    /** Waits for the condition, then runs what the cycle posted to the main thread. */
    private fun waitFor(condition: () -> Boolean) {
        // Polling stops after 10 seconds, and check then throws IllegalStateException.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not reached" }
            Thread.sleep(20)
        }
        // Draining the looper applies the LiveData posts and notifications the cycle queued before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Creates the service, which runs one monitoring cycle, and waits until a successful cycle ends. */
    private fun runCycle(): ServiceController<PenMonitorService> {
        // Clearing the mark makes the wait below see this cycle's success and not an earlier one.
        prefs.prefs.edit().remove("last_successful_update").commit()
        val controller = Robolectric.buildService(PenMonitorService::class.java).create()
        services += controller
        waitFor { prefs.prefs.getLong("last_successful_update", 0L) > 0L }
        return controller
    }

    @Test
    fun cycleHandsPenDataGlucoseNewInjectionAndNewCartridgeOn() {
        // With active insulin enabled, the injection is also expected in the bolus history.
        ActiveInsulinManager(context).setEnabled(true)
        server.store(key, "pen", pen(4.0, 60_000, 86_400_000))
        server.store(key, "glucose", listOf(glucose(120, 300_000), glucose(126, 60_000)))

        runCycle()

        assertEquals("pen-1", AppEvents.penData.value?.deviceId)
        assertEquals(126, AppEvents.glucoseData.value?.sgv)
        // The history entry takes its time from last_injection_date_ms, 60 seconds ago.
        assertEquals(listOf(now - 60_000), prefs.getAllHistoryEntries().map { it.timestamp })
        assertEquals(listOf(4.0f), ActiveInsulinManager(context).getBolusHistory().map { it.dose })
        assertEquals(listOf("injection"), prefs.getEvents().map { it.type })
        assertTrue(shadowOf(notifications).getNotification(100) != null)
        // The cartridge change a day old raises no notification 101, while the one 30 seconds old
        // in the second cycle does.
        assertNull(shadowOf(notifications).getNotification(101))

        server.store(key, "pen", pen(4.0, 60_000, 30_000))
        runCycle()
        assertTrue("cartridge" in prefs.getEvents().map { it.type })
        assertTrue(shadowOf(notifications).getNotification(101) != null)
    }

    @Test
    fun lowGlucoseAlertsAndSnoozeStopsTheNext() {
        server.store(key, "pen", pen(0.0, 0))
        server.store(key, "glucose", glucose(65, 60_000))
        runCycle()
        val alert = shadowOf(notifications).getNotification(200)

        // Action 0 of the low alert is sent; by the assertions, it clears notification 200 and
        // sets a low snooze.
        alert.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(notifications).getNotification(200))
        assertTrue(prefs.getLowSnoozeUntil() > now)

        // A reading of 63 during the snooze still updates AppEvents but posts no alert.
        server.store(key, "glucose", glucose(63, 30_000))
        runCycle()
        assertEquals(63, AppEvents.glucoseData.value?.sgv)
        assertNull(shadowOf(notifications).getNotification(200))
    }

    @Test
    fun failuresInARowEnterErrorModeUntilItsRestartAction() {
        // No pen data is stored, so cycles fail. A threshold of 0 minutes turns the first failure
        // into error mode.
        prefs.prefs.edit().putInt("error_mode_threshold_minutes", 0).apply()
        val controller = Robolectric.buildService(PenMonitorService::class.java).create()
        waitFor { prefs.prefs.getLong("error_mode_start_time", 0L) > 0L }

        controller.startCommand(0, 1)
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // In error mode the next alarm lies more than four minutes ahead.
        waitFor { alarms.peekNextScheduledAlarm()!!.triggerAtTime - System.currentTimeMillis() > 4 * 60_000 }
        assertTrue(prefs.isErrorModeEnabled())
        // Action 0 of notification 500 leaves error mode, which is checked after the service is
        // destroyed.
        shadowOf(notifications).getNotification(500).actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        controller.destroy()
        assertFalse(prefs.isErrorModeEnabled())
    }

    @Test
    fun penFailureWithGlucoseOffCountsAsAServerError() {
        // With glucose off, the pen failure alone starts error mode and no success is recorded.
        prefs.setGlucoseMonitoringEnabled(false)
        Robolectric.buildService(PenMonitorService::class.java).create().also { services += it }
        waitFor { prefs.prefs.getLong("error_mode_start_time", 0L) > 0L }
        assertEquals(0L, prefs.prefs.getLong("last_successful_update", 0L))
    }

    @Test
    fun overlappingStartCyclesNotifyANewInjectionOnce() {
        server.store(key, "pen", pen(4.0, 60_000))
        // create and three startCommand calls with FORCE_CHECK start overlapping cycles. The extra
        // second lets late cycles finish before counting events.
        val controller = Robolectric.buildService(PenMonitorService::class.java, Intent("com.dalretec.diamicropen.FORCE_CHECK"))
        services += controller.create()
        repeat(3) { controller.startCommand(0, it) }
        waitFor { prefs.prefs.getLong("last_successful_update", 0L) > 0L }
        Thread.sleep(1_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("injection"), prefs.getEvents().map { it.type })
    }

    @Test
    fun emptyCartridgeAlertsOnceAndHighSnoozeLetsACriticalLowThrough() {
        // Zero insulin remaining, followed by a glucose of 50 while a high snooze is active for an
        // hour, must log one "insulin" event and one "glucose_low" event.
        server.store(key, "pen", pen(0.0, 0) + ("insulin_remaining" to 0.0))
        runCycle()
        prefs.setHighSnoozeUntil(now + 3_600_000)
        server.store(key, "glucose", glucose(50, 60_000))
        runCycle()
        assertEquals(listOf("glucose_low", "insulin"), prefs.getEvents().map { it.type }.sorted())
    }

    @Test
    @Config(shadows = [ShadowExactAlarmDenied::class])
    fun swipingTheTaskAwayWithoutExactAlarmsStillSchedulesARestart() {
        // With exact alarms denied, the shadow below throws from setExactAndAllowWhileIdle.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        server.store(key, "pen", pen(0.0, 0))
        val service = runCycle().get()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertNull(alarms.peekNextScheduledAlarm())
        service.onTaskRemoved(null)
        // No alarm exists after the cycle, yet onTaskRemoved still registers one 1 to 5 seconds
        // ahead.
        assertTrue(alarms.peekNextScheduledAlarm()!!.triggerAtTime - System.currentTimeMillis() in 1..5_000)
    }

    @Test
    fun withoutValidLicenceTheServiceStopsItself() {
        // Removing the stored licence leaves the service no valid licence.
        prefs.prefs.edit().remove("license_data").apply()
        val service = Robolectric.buildService(PenMonitorService::class.java).create().get()
        waitFor { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun unlockBroadcastReachesTheServiceAsForcedCheck() {
        server.store(key, "pen", pen(0.0, 0))
        val controller = runCycle()
        // Clearing the mark lets the wait at the end prove that the forced check ran a full cycle.
        prefs.prefs.edit().remove("last_successful_update").commit()

        // The running service is expected to answer the unlock broadcast by starting itself with
        // FORCE_CHECK, and the test then delivers that intent.
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("com.dalretec.diamicropen.FORCE_CHECK", started.action)
        controller.withIntent(started).startCommand(0, 2)
        waitFor { prefs.prefs.getLong("last_successful_update", 0L) > 0L }
    }
}

/** AlarmManager as Android 12 and later have it: an exact alarm without the permission throws. */
@Implements(AlarmManager::class)
class ShadowExactAlarmDenied : ShadowAlarmManager() {
    /**
     * A SecurityException is thrown when exact alarms are not allowed; otherwise Robolectric's
     * normal recording runs.
     */
    @Implementation
    override fun setExactAndAllowWhileIdle(type: Int, triggerAtTime: Long, operation: PendingIntent) {
        if (!canScheduleExactAlarms()) throw SecurityException("exact alarms not allowed")
        super.setExactAndAllowWhileIdle(type, triggerAtTime, operation)
    }
}
