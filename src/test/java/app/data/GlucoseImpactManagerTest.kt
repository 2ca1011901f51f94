/*
 * Feeds one bolus record a set of glucose readings and lets its one-hour insulin window run out.
 * It then checks the scores that refresh computes. Glucose arrives in mg/dL and is stored in
 * mmol/L, so 162 becomes 9.0 and 108 becomes 6.0.
 */
package app.data

import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlucoseImpactManagerTest {
    private val minute = 60_000L

    @Test
    fun recordCollectsReadingsAndIsScoredWhenItsHourEnds() {
        val manager = GlucoseImpactManager(RuntimeEnvironment.getApplication())
        manager.setEnabled(true)
        // A one-hour duration keeps the window short enough for the test to outlast it.
        manager.insulinModel.setDurationHours(1)
        // The injection is 2 s short of the one-hour window, so the record ends while the test waits
        val injection = System.currentTimeMillis() - 60 * minute + 2_000
        manager.createRecord(BolusRecord(injection, 3f, injection, "rapid", 180), 10f)
        manager.addReading(GlucoseData(162, -9.0, "FortyFiveDown", injection + 20 * minute, null))
        manager.addReading(GlucoseData(108, -18.0, "SingleDown", injection + 40 * minute, null))
        // This repeats the reading above with the same timestamp, and the assertion below expects
        // it to be ignored.
        manager.addReading(GlucoseData(108, -18.0, "SingleDown", injection + 40 * minute, null))
        assertEquals(2, manager.getAllRecords().single().glucoseReadings.size)

        // Sleeping past the two seconds left in the window lets refresh close the record.
        Thread.sleep(3_000)
        manager.refresh()

        val record = manager.getAllRecords().single()
        assertNotNull(record.endTime)
        assertEquals(6f, record.endGlucose!!, 0.01f)
        // Start 10.0 and end 6.0 give a drop of -4.0. The lowest reading, 6.0, is 40 minutes after
        // the injection, which gives timeToMin 40.
        assertEquals(-4f, record.totalDrop!!, 0.01f)
        assertEquals(6f, record.minGlucose!!, 0.01f)
        assertEquals(40, record.timeToMin)
        assertEquals(40, record.timeToTarget)
        assertEquals(100, record.effectivenessScore)
        assertEquals(GlucoseImpactRecord.ImpactStatus.OVERDOSE, record.impactStatus)
    }
}
