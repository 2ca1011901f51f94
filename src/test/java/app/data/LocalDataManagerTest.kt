/*
 * Exercises LocalDataManager against Robolectric's real SharedPreferences. The tests cover the
 * event log trimmed to one day and 200 entries, injection history that merges temporary entries
 * with server ones, and snooze times taken from the configured duration.
 */
package app.data

import com.dalretec.diamicropen.data.model.AppEvent
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDataManagerTest {
    private val prefs = LocalDataManager(RuntimeEnvironment.getApplication())
    private val now = System.currentTimeMillis()

    @Test
    fun eventLogKeepsNewestFirstWithinADayUpTo200() {
        // Event i is i seconds old, so e1 is the newest and e200 the oldest. "old" lies 25 hours
        // back, outside the one-day window.
        val stored = (1..200).map { AppEvent(it.toLong(), "system", "e$it", "", now - it * 1000L) } +
                AppEvent(0, "system", "old", "", now - 25 * 3_600_000L)
        // The list is written straight to the "events" key as JSON, bypassing addEvent.
        prefs.prefs.edit().putString("events", prefs.gson.toJson(stored)).commit()

        // Adding "new" drops "old" for age and e200 for the 200 cap, which leaves e199 last.
        prefs.addEvent("injection", "new", "4 ед")

        val events = prefs.getEvents()
        assertEquals(200, events.size)
        assertEquals("new", events.first().title)
        assertEquals("e199", events.last().title)
    }

    @Test
    fun serverInjectionReplacesTemporaryOneAndWinsOverLaterTemporary() {
        fun entry(id: Int, ts: Long, temp: Boolean) = InjectionHistoryEntry(id, ts, 4f, "rapid", null, null, temp)
        // Negative ids are temporary entries. Server id 5 with the same timestamp replaces them, a
        // repeated 5 is stored once, and the later temporary -3 does not return.
        prefs.saveInjectionEntry(entry(-1, now - 60_000, true))
        prefs.saveInjectionEntry(entry(-2, now - 60_000, true))
        prefs.saveInjectionEntry(entry(5, now - 60_000, false))
        prefs.saveInjectionEntry(entry(5, now - 60_000, false))
        prefs.saveInjectionEntry(entry(-3, now - 60_000, true))
        prefs.saveInjectionEntry(entry(6, now, false))
        // The 40-day-old entry 7 is expected not to appear, and 6 comes first as the newest.
        prefs.saveInjectionEntry(entry(7, now - 40L * 86_400_000, false))

        assertEquals(listOf(6, 5), prefs.getInjectionEntries().map { it.id })
        assertEquals(listOf(6), prefs.getRecentInjections(1).map { it.id })
    }

    @Test
    fun snoozeUsesTheConfiguredDuration() {
        // This snooze runs before any duration is set, so it gets 15 minutes, while the high
        // snooze after the change gets 30. The 5-second margin covers the test's own run time.
        prefs.snoozeLowAlert()
        prefs.setSnoozeDurationMinutes(30)
        prefs.snoozeHighAlert()

        assertTrue(prefs.getLowSnoozeUntil() - now in 15 * 60_000L..15 * 60_000L + 5_000)
        assertTrue(prefs.getHighSnoozeUntil() - now in 30 * 60_000L..30 * 60_000L + 5_000)
    }
}
