/*
 * Checks that DateTimeUtils formats in the time zone stored in preferences, and that clearing the
 * zone returns to the device default. It also checks that parseCreatedAt accepts only the
 * "yyyy-MM-dd HH:mm:ss" form.
 */
package app.report

import app.data.LocalDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateTimeUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun formatUsesTheZoneChosenInSettings() {
        // The zone is written straight into the preferences file that LocalDataManager reads.
        context.getSharedPreferences("diamicropen_prefs", 0).edit().putString("time_zone_id", "Asia/Tashkent").commit()
        // The test relies on constructing LocalDataManager to apply the stored zone.
        LocalDataManager(context)
        // The instant is midnight UTC, so Tashkent's UTC+5 gives 05:00.
        assertEquals("05:00", DateTimeUtils.format(1_704_067_200_000L, "HH:mm"))

        // A null zone resets to TimeZone.getDefault() and removes the stored key.
        AppGlobals.setCurrent(context, null)
        assertEquals(TimeZone.getDefault(), AppGlobals.timeZone)
        assertNull(context.getSharedPreferences("diamicropen_prefs", 0).getString("time_zone_id", null))
    }

    @Test
    fun parseCreatedAtReadsServerDatesAndRejectsOthers() {
        val expected = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-01-02 03:04:05")!!.time
        assertEquals(expected, DateTimeUtils.parseCreatedAt("2024-01-02 03:04:05"))
        assertNull(DateTimeUtils.parseCreatedAt(null))
        // Blank input and the dotted day-first form both give null rather than throwing.
        assertNull(DateTimeUtils.parseCreatedAt(" "))
        assertNull(DateTimeUtils.parseCreatedAt("02.01.2024"))
    }
}
