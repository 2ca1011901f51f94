/*
 * Checks the about screen's reset and logout buttons under Robolectric. Each test seeds glucose
 * history, one injection, one active-insulin bolus, the API key and two thresholds. It then clicks
 * a button and accepts its confirmation dialog. Reset must empty every data store while the key
 * and thresholds stay. Logout must also blank the key, start the licence screen in a cleared task
 * and finish this screen.
 */
package com.dalretec.diamicropen.ui.screens

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import app.data.GlucoseImpactManager
import app.data.LocalDataManager
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import insulin.ActiveInsulinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AboutAppActivityTest {
    private lateinit var activity: AboutAppActivity
    private lateinit var prefs: LocalDataManager
    /**
     * Taken once per test instance, so the glucose entry, the injection and the bolus all share
     * one timestamp.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun seed() {
        // setup() runs create, start and resume, so the buttons are inflated and clickable before
        // the seed writes.
        activity = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        prefs = LocalDataManager(activity)
        prefs.apiKey = "KEY1"
        prefs.batteryThreshold = 25
        prefs.lowGlucoseThreshold = 4.2f
        // The glucose history goes into the raw "entries" key as Gson JSON, not through a save
        // method.
        prefs.glucosePrefs.edit()
            .putString("entries", prefs.gson.toJson(listOf(GlucoseHistoryEntry(now, 6f, 0f, "Flat", 108)))).commit()
        prefs.saveInjectionEntry(InjectionHistoryEntry(1, now, 3f, "Rapid", null, null))
        ActiveInsulinManager(activity).addBolus(3f, now, "Rapid")
    }

    /**
     * Assumes the click opened a dialog, since the latest dialog is cast and its positive button
     * pressed. Idling the main looper afterwards lets work posted by the confirmation run before
     * any assertion.
     */
    private fun confirm(button: Int) {
        activity.findViewById<View>(button).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun resetClearsDataAndKeepsSettings() {
        confirm(R.id.btnResetSettings)
        // Sizes are never negative, so a sum of zero means both lists are empty.
        assertEquals(0, prefs.allHistoryEntries.size + prefs.injectionEntries.size)
        assertEquals(0, ActiveInsulinManager(activity).bolusHistory.size + GlucoseImpactManager(activity).getAllRecords().size)
        assertEquals("KEY1", prefs.apiKey)
        assertEquals(25, prefs.batteryThreshold)
        assertEquals(4.2f, prefs.lowGlucoseThreshold)
    }

    @Test
    fun logoutClearsKeyAndDataAndOpensLicenceScreen() {
        confirm(R.id.btnLogout)
        assertEquals("", prefs.apiKey)
        assertEquals(0, prefs.allHistoryEntries.size + prefs.injectionEntries.size)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LicenseActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }
}
