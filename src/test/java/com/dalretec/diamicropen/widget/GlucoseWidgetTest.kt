/*
 * Robolectric tests of the glucose widget through Robolectric's AppWidgetManager shadow. setUp
 * stores one reading of 7.4 with delta -0.6. It also stores a 4 U dose given 30 minutes ago, both
 * as prefs values and as an active-insulin bolus, and creates one widget instance whose id all
 * later lookups use. The tests trigger updates three ways: calling GlucoseWidget.updateAllWidgets
 * directly, saving in WidgetSettingsActivity, and running GlucoseWidgetService while advancing the
 * main looper clock.
 */
package com.dalretec.diamicropen.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.databinding.ActivityWidgetSettingsBinding
import com.dalretec.diamicropen.ui.screens.WidgetSettingsActivity
import com.google.gson.Gson
import insulin.ActiveInsulinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GlucoseWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the shadow is looked up afresh at each use.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private var widgetId = 0

    @Before
    fun setUp() {
        val now = System.currentTimeMillis()
        storeGlucose(7.4f, -0.6f)
        context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE).edit()
            .putFloat("last_known_dose", 4f).putLong("last_injection_time", now - 30 * 60000L).apply()
        ActiveInsulinManager(context).apply { isEnabled = true }.addBolus(4f, now - 30 * 60000L, "rapid")
        widgetId = widgets.createWidget(GlucoseWidget::class.java, R.layout.glucose_widget)
    }

    private fun storeGlucose(mmol: Float, delta: Float) {
        // putString replaces the whole list with just this entry; the mg/dL field is mmol × 18 cut
        // to an int, so 7.4 gives 133.
        val entry = GlucoseHistoryEntry(System.currentTimeMillis(), mmol, delta, "FortyFiveDown", (mmol * 18).toInt())
        context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE).edit()
            .putString("entries", Gson().toJson(listOf(entry))).apply()
    }

    private fun text(id: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(id)

    @Test
    fun updateShowsGlucoseTrendInjectionAndActiveInsulin() {
        GlucoseWidget.updateAllWidgets(context)
        val view = widgets.getViewFor(widgetId)
        // The expected text is built with String.format in the default locale, so the check holds
        // whatever decimal separator that locale uses.
        assertEquals(String.format("%.1f", 7.4f), text(R.id.tvGlucose).text.toString())
        assertEquals(String.format("%.1f", -0.6f), text(R.id.tvDelta).text.toString())
        val arrow = view.findViewById<ImageView>(R.id.ivTrend).drawable
        assertEquals(R.drawable.ic_arrow_down_right, shadowOf(arrow).createdFromResId)
        assertTrue(text(R.id.tvLastDose).text.isNotEmpty())
        assertTrue(text(R.id.tvInjectionTime).text.isNotBlank())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iobContainer).visibility)
        // The comma is swapped so that a locale decimal comma still parses; 4 U given 30 minutes
        // ago must leave between 0.1 and 4 U active.
        assertTrue(text(R.id.tvIOB).text.toString().replace(',', '.').toFloat() in 0.1f..4f)
    }

    @Test
    fun savedSettingsChangeTheNextUpdate() {
        val activity = Robolectric.buildActivity(WidgetSettingsActivity::class.java).setup().get()
        val binding: ActivityWidgetSettingsBinding = activity.binding
        // rbLarge picks the large size and the next click flips the injection-column switch.
        // Saving must finish the activity and redraw the widget with the right column hidden and
        // 56 sp glucose text.
        binding.rbLarge.performClick()
        binding.switchShowInjectionColumn.performClick()
        binding.btnSave.performClick()
        assertTrue(activity.isFinishing)
        val view = widgets.getViewFor(widgetId)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rightColumn).visibility)
        // textSize is in pixels, so 56 sp is converted with the same display metrics.
        val sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 56f, context.resources.displayMetrics)
        assertEquals(sp, text(R.id.tvGlucose).textSize, 0.01f)
    }

    @Test
    fun serviceRefreshesEveryMinuteUntilStopped() {
        val controller = Robolectric.buildService(GlucoseWidgetService::class.java).create()
        // Draining the looper runs the service's first refresh.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(String.format("%.1f", 7.4f), text(R.id.tvGlucose).text.toString())
        storeGlucose(5.2f, 0f)
        // Advancing 60 s of looper time runs the next refresh, which picks up 5.2.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS)
        assertEquals(String.format("%.1f", 5.2f), text(R.id.tvGlucose).text.toString())
        controller.destroy()
        storeGlucose(9.9f, 0f)
        // After destroy, two more minutes bring no refresh, so 9.9 never appears.
        shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS)
        assertEquals(String.format("%.1f", 5.2f), text(R.id.tvGlucose).text.toString())
    }
}
