/*
 * Checks that the 24-hour export turns injection history into a paged PDF and offers it through a
 * chooser as application/pdf. The progress view is visible on click and gone once sharing starts.
 * Under ShadowPdfDocument the written file reads back as one text line with the page count, which
 * the test compares whole.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.data.LocalDataManager
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
class ExportDataActivityTest {

    @Test
    fun periodExportWritesPagedPdfAndOffersChooser() {
        val activity = Robolectric.buildActivity(ExportDataActivity::class.java).setup().get()
        val prefs = LocalDataManager(activity)
        val now = System.currentTimeMillis()
        // 60 injections in the last day fill more than one page; the one from 3 days ago is outside.
        (1..60).forEach { prefs.saveInjectionEntry(InjectionHistoryEntry(it, now - it * 60_000L, 2f, "Rapid", null, null)) }
        prefs.saveInjectionEntry(InjectionHistoryEntry(99, now - 3 * 86_400_000L, 9f, "Rapid", null, null))

        // The progress view is checked before any idling, so it must be shown synchronously in the
        // click handler.
        activity.findViewById<View>(R.id.export24hCard).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressExport).visibility)
        // return@repeat ends only the current round, so after the chooser appears the remaining
        // rounds idle without sleeping.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(activity).peekNextStartedActivity() != null) return@repeat
            Thread.sleep(10)
        }
        // nextStartedActivity is null when nothing was started, and fail then ends the test.
        val chooser = shadowOf(activity).nextStartedActivity ?: return fail("no chooser")
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        val pdf = activity.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!
            .bufferedReader().readText()
        // Header, blank, glucose heading, blank, injection heading, 60 rows, blank, events heading = 67 lines.
        assertEquals("%PDF-1.4 pages=2", pdf)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressExport).visibility)
    }
}
