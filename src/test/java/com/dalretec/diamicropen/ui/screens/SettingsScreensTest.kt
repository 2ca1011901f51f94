/*
 * Covers the settings screens under Robolectric. PenServerStandIn is started before each test and
 * stopped after it, with HttpClient pointed at it. Tests press cards, switches, sliders and radio
 * buttons, then check what LocalDataManager or ActiveInsulinManager stored and what the screen
 * shows. Licence checks on the API-key and licence screens finish off the main thread, so
 * idleUntil polls the main looper until the screen reports back. The server refuses every key used
 * here.
 */
package com.dalretec.diamicropen.ui.screens

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.data.LocalDataManager
import app.report.AppGlobals
import com.dalretec.diamicropen.R
import com.google.android.material.slider.Slider
import insulin.ActiveInsulinManager
import network.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.PenServerStandIn

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * Built on the application context, so it reads what the started activities store.
     */
    private val prefs = LocalDataManager(RuntimeEnvironment.getApplication())
    private lateinit var server: PenServerStandIn

    @Before
    fun setUp() {
        server = PenServerStandIn(0).apply { start() }
        HttpClient.setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * setup() runs create, start and resume so views and their listeners exist before any click.
     */
    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    // The licence check runs on the IO dispatcher and reports back on the main looper.
    private fun idleUntil(done: () -> Boolean) {
        // Makes at most 250 rounds of 20 ms and throws on timeout instead of returning quietly.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun menuCardsOpenTheirScreensAndTheTimeZoneIsStored() {
        val menu = start(SettingsMenuActivity::class.java)
        // nextStartedActivity consumes each intent, so every iteration checks only the screen its
        // own card started.
        mapOf(
            R.id.apiSettingsCard to ApiSettingsActivity::class.java, R.id.backupCard to BackupRestoreActivity::class.java,
            R.id.aboutCard to AboutAppActivity::class.java, R.id.notificationsCard to NotificationsSettingsActivity::class.java,
            R.id.glucoseCard to GlucoseSettingsActivity::class.java, R.id.activeInsulinCard to ActiveInsulinSettingsActivity::class.java,
            R.id.connectionSettingsCard to ConnectionSettingsActivity::class.java, R.id.widgetCard to WidgetSettingsActivity::class.java,
            R.id.backgroundCard to BackgroundSettingsActivity::class.java, R.id.exportCard to ExportDataActivity::class.java,
        ).forEach { (card, screen) ->
            menu.findViewById<View>(card).performClick()
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component?.className)
        }

        menu.findViewById<View>(R.id.timeZoneCard).performClick()
        // Row 3 must store Europe/Moscow and also switch AppGlobals.timeZone at once, so the
        // choice applies without a restart.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        assertEquals("Europe/Moscow", prefs.prefs.getString("time_zone_id", null))
        assertEquals("Europe/Moscow", AppGlobals.timeZone.id)
        // The first row goes back to the system zone (and leaves no zone behind for other tests).
        menu.findViewById<View>(R.id.timeZoneCard).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(null, prefs.prefs.getString("time_zone_id", null))
        assertEquals(java.util.TimeZone.getDefault().id, AppGlobals.timeZone.id)
    }

    @Test
    fun savedApiKeyIsStoredAndTheStandInRefusesIt() {
        val screen = start(ApiSettingsActivity::class.java)
        // Spaces and lower case are entered on purpose; "KEY-7" shows the key is trimmed and
        // upper-cased before it is stored.
        screen.findViewById<EditText>(R.id.apiKeyInput).setText(" key-7 ")
        screen.findViewById<View>(R.id.btnSaveApiKey).performClick()
        assertEquals("KEY-7", prefs.getApiKey())

        // The save button is disabled while the check runs, so its re-enabling marks the end of
        // the check.
        idleUntil { screen.findViewById<View>(R.id.btnSaveApiKey).isEnabled }
        assertEquals("expired", prefs.prefs.getString("license_status", null))
        assertEquals("❌ Лицензия истекла", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals("⚠️ Не проверена", text(screen, R.id.tvLicenseStatus))
    }

    @Test
    fun licenceScreenWantsAKeyAndShowsTheRefusal() {
        val screen = start(LicenseActivity::class.java)
        val field = screen.findViewById<EditText>(R.id.etApiKey)
        // Clicking with an empty field must set an error on the field rather than start a check.
        screen.findViewById<View>(R.id.btnConnect).performClick()
        assertEquals("Введите API ключ", field.error)

        field.setText("abc")
        screen.findViewById<View>(R.id.btnConnect).performClick()
        // The same upper-casing applies on this screen: "abc" is stored as "ABC".
        assertEquals("ABC", prefs.getApiKey())
        idleUntil { screen.findViewById<View>(R.id.resultLayout).visibility == View.VISIBLE }
        assertEquals("Лицензия не подтверждена", text(screen, R.id.tvResult))
        // A refused key leaves the licence screen open so another key can be entered.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun notificationSwitchAndSliderWriteWhatTheServiceReads() {
        val screen = start(NotificationsSettingsActivity::class.java)
        // performClick toggles each switch. The assertions show injection alerts end up off and
        // that turning battery alerts off hides the threshold container.
        screen.findViewById<View>(R.id.switchInjection).performClick()
        screen.findViewById<View>(R.id.switchBattery).performClick()
        // Setting a Slider's value fires its change listeners, so the screen stores 45 and
        // rewrites the label without a click.
        screen.findViewById<Slider>(R.id.sliderInsulin).value = 45f

        assertFalse(prefs.isNotifyInjection())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.batteryThresholdContainer).visibility)
        assertEquals(45f, prefs.getInsulinThreshold())
        assertEquals("45 ед", text(screen, R.id.tvInsulinValue))
    }

    @Test
    fun glucoseThresholdsAndSnoozeChangeTheStoredRules() {
        val screen = start(GlucoseSettingsActivity::class.java)
        screen.findViewById<Slider>(R.id.sliderLowThreshold).value = 4.5f
        screen.findViewById<Slider>(R.id.sliderHighThreshold).value = 12f
        // The 60-minute option stores 60 and rewrites the snooze hint.
        screen.findViewById<View>(R.id.rbSnooze60).performClick()

        assertEquals(4.5f, prefs.getLowGlucoseThreshold())
        assertEquals(12f, prefs.getHighGlucoseThreshold())
        assertEquals(60, prefs.getSnoozeDurationMinutes())
        assertEquals("Тревоги будут отложены на 1 час", text(screen, R.id.tvSnoozeHint))
        // Without active insulin tracking the effectiveness switch stays off.
        assertFalse(screen.findViewById<View>(R.id.switchGlucoseImpact).isEnabled)
    }

    @Test
    fun shorterInsulinDurationEndsAnOldBolus() {
        // Tracking is enabled and a 4-unit bolus from 4 hours ago is added before the screen
        // starts, so the list opens with one row.
        val manager = ActiveInsulinManager(RuntimeEnvironment.getApplication())
        manager.setEnabled(true)
        manager.addBolus(4f, System.currentTimeMillis() - 4 * 3_600_000L, "rapid")
        val screen = start(ActiveInsulinSettingsActivity::class.java)
        val list = screen.findViewById<android.widget.LinearLayout>(R.id.bolusListContainer)
        assertEquals(1, list.childCount)

        // A 3-hour duration puts the 4-hour-old bolus past its action time, so active insulin
        // drops to 0 and the list is rebuilt empty.
        screen.findViewById<Slider>(R.id.sliderDuration).value = 3f
        assertEquals(3, manager.getDurationHours())
        assertEquals(0f, manager.calculateActiveInsulin().totalActive)
        assertEquals(0, list.childCount)
        assertTrue(text(screen, R.id.tvDurationValue).startsWith("3 "))
    }
}
