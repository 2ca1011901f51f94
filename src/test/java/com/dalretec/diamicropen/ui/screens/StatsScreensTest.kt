/*
 * Robolectric tests that seed the data four statistics screens read, build each activity through
 * setup, and check the text, child counts and progress of its views. Boluses and glucose readings
 * go into SharedPreferences as Gson JSON before the activity is built. Injections come partly from
 * a PenServerStandIn that HttpClient is pointed at and partly from LocalDataManager. Times are
 * relative to the now field, and the @Before/@After pair shifts and then restores the default time
 * zone so that day boundaries fall where the assertions expect.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.Context
import android.os.Looper
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.data.GlucoseImpactManager
import app.data.LocalDataManager
import app.report.AppGlobals
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import kotlinx.coroutines.Job
import network.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.PenServerStandIn
import server.store
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StatsScreensTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    private val min = 60_000L
    /**
     * Captured at construction, before placeNowAtNoon changes the default, so restoreZone can put
     * back the zone the run started with.
     */
    private val systemZone = TimeZone.getDefault()

    // The screens split days at local midnight: in a zone where it is now about noon, readings
    // minutes old fall on today and yesterday's on yesterday, at any hour of the run.
    @Before
    fun placeNowAtNoon() {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The GMT offset is 12 minus the UTC hour, so local time lands between 12:00 and 12:59. At
        // 03:xx UTC the zone is GMT+9, at 20:xx it is GMT-8, and the offsets used stay within -11
        // to +12.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(12 - utcHour)))
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(systemZone)
        // AppGlobals.timeZone is also reset to the captured zone, so the next test starts from the
        // same setting.
        AppGlobals.timeZone = systemZone
    }

    /**
     * Local midnight daysBack days ago in the default zone as it is when called, so inside a test
     * it follows the shifted zone; startOfDay(1) is yesterday 00:00:00.000.
     */
    private fun startOfDay(daysBack: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -daysBack)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Stores the boluses as one JSON list under active_insulin_prefs/bolus_history; commit writes
     * before returning, ahead of the activity being built.
     */
    private fun storeBoluses(vararg boluses: BolusRecord) =
        context.getSharedPreferences("active_insulin_prefs", Context.MODE_PRIVATE).edit()
            .putString("bolus_history", Gson().toJson(boluses.toList())).commit()

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun activeInsulinShowsTotalAndOneCardPerBolus() {
        // 6 h default: 4 U 30 min ago leaves 3.67, 2 U 90 min ago leaves 1.5.
        storeBoluses(BolusRecord(1, 4f, now - 30 * min, "rapid", null), BolusRecord(2, 2f, now - 90 * min, "rapid", null))
        val activity = Robolectric.buildActivity(ActiveInsulinStatsActivity::class.java).setup().get()
        // 3.67 + 1.5 = 5.17, shown with one decimal.
        assertEquals("5.2", text(activity, R.id.tvTotalActive))
        val cards = activity.findViewById<LinearLayout>(R.id.bolusListContainer)
        assertEquals(2, cards.childCount)
        // 91 fits 3.67 of 4 U (91.7 %) with the fraction dropped, not 1.5 of 2 U (75 %), so the
        // 30-minute-old bolus comes first.
        assertEquals(91, cards.getChildAt(0).findViewById<ProgressBar>(R.id.progressRemaining).progress)
        // Drawn twice by now (create and resume): still one refresh loop and one pulse of the now dot.
        assertEquals(2, activity.lifecycleScope.coroutineContext[Job]!!.children.count())
    }

    @Test
    fun glucoseStatsShowsTodayThenThePreviousDay() {
        // Today 8 and 6 give mean 7.0 and range 6.0–8.0. Yesterday, one and two minutes after
        // midnight, 5 and 11 give mean 8.0 and range 5.0–11.0.
        val entries = listOf(
            GlucoseHistoryEntry(now - 2 * min, 8f, 0f, "Flat", 144),
            GlucoseHistoryEntry(now - min, 6f, -2f, "SingleDown", 108),
            GlucoseHistoryEntry(startOfDay(1) + min, 5f, 0f, "Flat", 90),
            GlucoseHistoryEntry(startOfDay(1) + 2 * min, 11f, 6f, "DoubleUp", 198)
        )
        context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE).edit()
            .putString("entries", Gson().toJson(entries)).commit()
        val activity = Robolectric.buildActivity(GlucoseStatsActivity::class.java).setup().get()
        assertEquals("7.0", text(activity, R.id.tvAvg))
        assertEquals("6.0 – 8.0", text(activity, R.id.tvMinMax))

        activity.findViewById<ImageButton>(R.id.btnPrevDay).performClick()
        assertEquals("8.0", text(activity, R.id.tvAvg))
        assertEquals("5.0 – 11.0", text(activity, R.id.tvMinMax))
        // Both readings fall in the first hour; its row lists them when tapped.
        val hourRow = activity.findViewById<LinearLayout>(R.id.hourlyListContainer).getChildAt(0)
        hourRow.findViewById<LinearLayout>(R.id.hourlyHeader).performClick()
        assertEquals(2, hourRow.findViewById<LinearLayout>(R.id.pointsContainer).childCount)
    }

    @Test
    fun injectionGraphSyncsTheArchiveAndCountsAnOnTheHourInjectionOnce() {
        val server = PenServerStandIn(0).apply { start() }
        try {
            // Two archive records 10 and 20 minutes old, ids 1 and 2, doses 3.0 and 4.0: today
            // totals 2 injections and 7.0 units.
            val archive = listOf(10, 20).mapIndexed { i, ago ->
                mapOf("id" to i + 1, "user_id" to 1, "event_type" to "injection", "dose" to 3.0 + i, "glucose" to 144,
                    "created_at" to "", "created_at_ms" to now - ago * min, "device_id" to "pen")
            }
            server.store("K", "archive", archive)
            HttpClient.setBaseUrl(server.baseUrl())
            val prefs = LocalDataManager(context)
            prefs.setApiKey("K")
            // A local injection at yesterday 10:00:00.000, so it stays out of today's count and
            // list.
            prefs.saveInjectionEntry(InjectionHistoryEntry(9, startOfDay(1) + 10 * 60 * min, 5f, "pen", null, "pen"))

            val activity = Robolectric.buildActivity(InjectionGraphActivity::class.java).setup().get()
            // The totals appear only once the archive sync finishes, so the loop drains the main
            // looper every 20 ms until the count reads 2 or 10 s pass. A timeout then fails at the
            // assertions below.
            val deadline = System.currentTimeMillis() + 10_000
            while (text(activity, R.id.tvTotalInjections) != "2" && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals("2", text(activity, R.id.tvTotalInjections))
            assertEquals("7.0", text(activity, R.id.tvTotalDose))
            assertEquals(2, activity.findViewById<LinearLayout>(R.id.injectionListContainer).childCount)

            // Yesterday 10:00:00.000 belongs to the 10:00 column only: one column with labels.
            activity.findViewById<ImageButton>(R.id.btnPrevDay).performClick()
            val chart = activity.findViewById<LinearLayout>(R.id.chartContainer)
            assertEquals(1, (0 until chart.childCount).count { (chart.getChildAt(it) as LinearLayout).childCount > 1 })
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop()
        }
    }

    @Test
    fun glucoseImpactSavesBreadUnitsAndShowsTheBreadFactor() {
        val injected = now - 30 * min
        storeBoluses(BolusRecord(1, 4f, injected, "rapid", null))
        val manager = GlucoseImpactManager(context)
        manager.saveRecords(listOf(GlucoseImpactRecord(injected, injected, 4f, "rapid", 9f, 6)))
        val activity = Robolectric.buildActivity(GlucoseImpactActivity::class.java).setup().get()
        val row = activity.findViewById<LinearLayout>(R.id.activeContainer).getChildAt(0)

        // Two long presses on plus and one press on minus must together leave 1.9 bread units on
        // the row.
        row.findViewById<ImageButton>(R.id.btnPlusBread).performLongClick()
        row.findViewById<ImageButton>(R.id.btnPlusBread).performLongClick()
        row.findViewById<ImageButton>(R.id.btnMinusBread).performClick()
        assertEquals("1.9 ХЕ", row.findViewById<TextView>(R.id.tvBreadUnitsValue).text.toString())
        row.findViewById<android.widget.Button>(R.id.btnSaveMealData).performClick()

        // single() also fails unless the store holds exactly one record after saving.
        assertEquals(1.9f, manager.getAllRecords().single().breadUnits, 0.001f)
        // 1.9 ХЕ for 4 U, taken with the meal: 0.475.
        assertEquals("0.5 ХЕ/ед", text(activity, R.id.tvAvgBreadFactor))
    }
}
