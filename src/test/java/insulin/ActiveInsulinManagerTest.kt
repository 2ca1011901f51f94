/*
 * Checks ActiveInsulinManager's sum of remaining insulin over stored boluses, its pruning of old
 * and repeated entries, and the two curve functions over a 360-minute action time.
 */
package insulin

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActiveInsulinManagerTest {
    private val minute = 60_000L
    private val manager = ActiveInsulinManager(RuntimeEnvironment.getApplication())

    @Test
    fun activeInsulinSumsBolusesAndDropsExpiredOnes() {
        val now = System.currentTimeMillis()
        manager.addBolus(4f, now - 90 * minute, "rapid")
        manager.addBolus(2f, now - 180 * minute, "rapid")
        manager.addBolus(5f, now - 420 * minute, "rapid")
        manager.addBolus(3f, now - 31 * 60 * minute, "rapid")
        // Same dose, time and type as the first bolus. A history of 3 shows it is not kept twice
        // and the 31 h one is removed, leaving 4, 2 and 5 U.
        manager.addBolus(4f, now - 90 * minute, "rapid")

        // 4 U at 3/4 plus 2 U at 1/2 of 6 h; the 7 h old bolus adds nothing, the 31 h old one is pruned
        val result = manager.calculateActiveInsulin()
        assertEquals(4.0f, result.totalActive, 0.01f)
        assertEquals(2, result.boluses.size)
        assertEquals(now - 90 * minute, result.lastBolusTime)
        assertEquals("⚠️ Подождите 60 мин", result.nextBolusRecommendation)
        assertEquals(3, manager.bolusHistory.size)
    }

    @Test
    fun remainingFractionAndActivityCurve() {
        // Remaining fraction is 1 before the injection, 0.75 a quarter of the way through and 0 at
        // the end; activity reaches 1 at 100 minutes and falls to 0 at 360.
        assertEquals(1f, manager.getRemainingFraction(-5f, 360f), 0f)
        assertEquals(0.75f, manager.getRemainingFraction(90f, 360f), 0.001f)
        assertEquals(0f, manager.getRemainingFraction(360f, 360f), 0f)
        assertEquals(0.25f, manager.getInsulinActivity(7.5f, 360f), 0.001f)
        assertEquals(1f, manager.getInsulinActivity(100f, 360f), 0.001f)
        assertEquals(0.689f, manager.getInsulinActivity(200f, 360f), 0.001f)
        assertEquals(0.2f, manager.getInsulinActivity(300f, 360f), 0.001f)
        assertEquals(0f, manager.getInsulinActivity(360f, 360f), 0f)
    }
}
