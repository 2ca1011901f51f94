/*
 * Drives the backup screen under Robolectric. Save writes a file chosen through a picker, restore
 * reads it back by replace or merge, share hands the file to a chooser, and a file that is not a
 * backup is rejected. Picker requests are answered by hand with a file URI. Saving and restoring
 * finish asynchronously, so each step polls the main looper until a toast, a dialog or the busy
 * flag shows it has ended.
 */
package com.dalretec.diamicropen.ui.screens

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.RadioButton
import app.data.LocalDataManager
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupRestoreActivityTest {
    private val now = System.currentTimeMillis()

    /**
     * Makes at most 500 rounds with 10 ms sleeps and returns on the first round where condition
     * holds; otherwise fails the test. Idling comes before each check so posted callbacks have
     * run.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun glucose(ts: Long) = GlucoseHistoryEntry(ts, 6.0f, 0f, "Flat", 108)

    private fun saveGlucose(prefs: LocalDataManager, vararg entries: GlucoseHistoryEntry) =
        prefs.glucosePrefs.edit().putString("entries", prefs.gson.toJson(entries.toList())).commit()

    /** Answers the picker the screen started with [uri] and waits for the background step to end. */
    private fun pick(activity: BackupRestoreActivity, uri: Uri) {
        // Peek leaves the request in place, and nextStartedActivityForResult then removes it, so
        // each pick consumes exactly one request.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun restore(activity: BackupRestoreActivity, file: File, merge: Boolean) {
        // Reset before the click so the following wait only sees the mode dialog that this restore
        // opens.
        ShadowAlertDialog.reset()
        activity.findViewById<android.view.View>(R.id.restoreCard).performClick()
        pick(activity, Uri.fromFile(file))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<RadioButton>(if (merge) R.id.radioMerge else R.id.radioReplace)!!.isChecked = true
        // The second reset means the final wait succeeds only when busy is false and a new dialog
        // has appeared after confirming.
        ShadowAlertDialog.reset()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !activity.busy && ShadowAlertDialog.getLatestAlertDialog() != null }
    }

    @Test
    fun savedBackupRestoresByReplaceAndMergesWithoutDuplicates() {
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        val prefs = LocalDataManager(activity)
        // The saved state is two readings, 10 and 5 minutes old, one injection with id 7 that is
        // 400 s old, and a battery threshold of 25.
        saveGlucose(prefs, glucose(now - 600_000), glucose(now - 300_000))
        prefs.saveInjectionEntry(InjectionHistoryEntry(7, now - 400_000, 4f, "Rapid", 108, null))
        prefs.batteryThreshold = 25

        activity.findViewById<android.view.View>(R.id.saveCard).performClick()
        val file = File(activity.cacheDir, "saved.json")
        pick(activity, Uri.fromFile(file))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Бэкап сохранён ✓" }
        assertTrue(prefs.lastBackupMs > 0)

        // Replace brings back what was saved.
        prefs.clearGlucoseData()
        prefs.clearInjectionData()
        prefs.batteryThreshold = 50
        restore(activity, file, merge = false)
        assertEquals(2, prefs.allHistoryEntries.size)
        assertEquals(listOf(7), prefs.injectionEntries.map { it.id })
        assertEquals(25, prefs.batteryThreshold)

        // Merge keeps an entry the file lacks and adds none twice.
        saveGlucose(prefs, glucose(now - 600_000), glucose(now - 300_000), glucose(now - 60_000))
        restore(activity, file, merge = true)
        assertEquals(3, prefs.allHistoryEntries.map { it.timestamp }.distinct().size)
        assertEquals(3, prefs.allHistoryEntries.size)
        assertEquals(1, prefs.injectionEntries.size)

        // Share hands the written file to a chooser through the FileProvider.
        shadowOf(activity).clearNextStartedActivities()
        activity.findViewById<android.view.View>(R.id.shareCard).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream URI must use the authority packageName plus ".fileprovider", and reading it
        // through the content resolver must return JSON containing an "entries" key.
        assertEquals("${activity.packageName}.fileprovider", stream.authority)
        assertTrue(activity.contentResolver.openInputStream(stream)!!.bufferedReader().readText().contains("\"entries\""))
    }

    @Test
    fun fileThatIsNotABackupShowsTheError() {
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        // Valid JSON that lacks the backup's structure.
        val file = File(activity.cacheDir, "other.json").apply { writeText("{\"hello\": 1}") }
        activity.findViewById<android.view.View>(R.id.restoreCard).performClick()
        pick(activity, Uri.fromFile(file))
        waitUntil { !activity.busy }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("не является бэкапом"))
        // No dialog appears, so a rejected file never reaches the merge or replace choice.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }
}
