/*
 * Writes a record to a Parcel, rewinds, and reads it back through CREATOR. Equality then holds
 * only if writeToParcel and the reader agree field for field, including the readings list and the
 * fields left at their defaults.
 */
package com.dalretec.diamicropen.data.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlucoseImpactRecordTest {
    @Test
    fun parcelRoundTripKeepsReadingsAndOptionalFields() {
        val record = GlucoseImpactRecord(
            bolusId = 5L, injectionTime = 1_000L, dose = 4.5f, insulinType = "rapid",
            startGlucose = 9.1f, durationHours = 4, breadUnits = 2f, minutesToMeal = 15,
            glucoseReadings = mutableListOf(
                GlucoseReading(1_000L, 9.1f, 0f, "Flat"),
                GlucoseReading(301_000L, 8.4f, -0.7f, "FortyFiveDown")
            ),
            endTime = 14_401_000L, minGlucose = 5.2f, timeToTarget = 95
        )
        val parcel = Parcel.obtain()
        record.writeToParcel(parcel, 0)
        // Without rewinding, reading would start after the written data.
        parcel.setDataPosition(0)
        val copy = GlucoseImpactRecord.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(record, copy)
    }
}
