/*
 * Holds one insulin injection with its meal link, the glucose readings collected after it and the
 * outcome figures, and derives display values from them. Elapsed time and activity compare the
 * current clock with injectionTime, the status depends only on totalDrop, and the trend arrow uses
 * the last readings in the list. The record crosses Android component boundaries as a Parcelable.
 * writeToParcel and Creator.createFromParcel must handle fields in exactly the same order,
 * including the presence flags for nullable outcomes. The readings list is mutable, and data-class
 * copies share the same list instance.
 */
package com.dalretec.diamicropen.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class GlucoseImpactRecord(
    val bolusId: Long,
    val injectionTime: Long,
    val dose: Float,
    val insulinType: String,
    val startGlucose: Float,
    val durationHours: Int,

    // Поля для связи с едой
    val breadUnits: Float = 0f,
    val minutesToMeal: Int = 0,

    val glucoseReadings: MutableList<GlucoseReading> = mutableListOf(),
    val endTime: Long? = null,
    val minGlucose: Float? = null,
    val maxGlucose: Float? = null,
    val endGlucose: Float? = null,
    val totalDrop: Float? = null,
    val timeToMin: Int? = null,
    val timeToTarget: Int? = null,

    val effectivenessScore: Int? = null
) : Parcelable {

    /**
     * ACTIVE is returned while totalDrop is still null. The other values are picked purely from
     * totalDrop's thresholds.
     */
    enum class ImpactStatus {
        ACTIVE,
        GOOD_DROP,
        OVERDOSE,
        RISING,
        INEFFECTIVE,
        STABLE
    }

    /**
     * Whole minutes since injection, truncated by integer division. For example, 150,000 ms gives
     * 2. The value is negative if injectionTime lies in the future.
     */
    val elapsedMinutes: Int
        get() = ((System.currentTimeMillis() - injectionTime) / (1000 * 60)).toInt()

    /**
     * Uses the argument, not the stored durationHours property, which it shadows. For example, 90
     * elapsed minutes against 3 hours gives 90/180, which is 50. The result is clamped to 0..100.
     */
    fun getProgressPercent(durationHours: Int): Int {
        val totalMinutes = durationHours * 60
        return ((elapsedMinutes.toFloat() / totalMinutes.toFloat()) * 100).toInt().coerceIn(0, 100)
    }

    /**
     * Both conditions must hold. Setting endTime ends activity even inside the time window.
     */
    fun isActive(durationHours: Int): Boolean {
        val elapsedMinutes = (System.currentTimeMillis() - injectionTime) / 60000L
        return elapsedMinutes < durationHours * 60 && endTime == null
    }

    val impactStatus: ImpactStatus
        get() {
            // Without a totalDrop there is no outcome to classify yet.
            if (totalDrop == null) return ImpactStatus.ACTIVE

            // The branches are checked in order, so the stricter threshold wins. For example, -2.5
            // gives OVERDOSE, -1.2 gives GOOD_DROP, 1.4 gives RISING, and 0.3 gives INEFFECTIVE.
            return when {
                totalDrop < -2f -> ImpactStatus.OVERDOSE
                totalDrop < -0.5f -> ImpactStatus.GOOD_DROP
                totalDrop > 1f -> ImpactStatus.RISING
                totalDrop > -0.5f -> ImpactStatus.INEFFECTIVE
                else -> ImpactStatus.STABLE
            }
        }

    val currentGlucoseTrend: String
        get() {
            // At least two readings are needed to form a difference.
            if (glucoseReadings.size < 2) return "→"

            // Up to three latest readings give up to two consecutive differences, which are then
            // averaged. For example, 8.0, 7.6, 7.0 gives -0.4 and -0.6, averaging -0.5, so the
            // result is "↓↓".
            val lastReadings = glucoseReadings.takeLast(3)
            val changes = lastReadings.zipWithNext { a, b ->
                b.glucose - a.glucose
            }

            val avgChange = changes.average()

            return when {
                avgChange < -0.3 -> "↓↓"
                avgChange < -0.1 -> "↓"
                avgChange > 0.3 -> "↑↑"
                avgChange > 0.1 -> "↑"
                else -> "→"
            }
        }

    fun hasMealData(): Boolean {
        // A nonzero offset counts as meal data even when breadUnits is zero.
        return breadUnits > 0f || minutesToMeal != 0
    }

    /**
     * Returns null unless both breadUnits and dose are positive, which also avoids dividing by
     * zero. The bread-units-per-dose ratio is scaled by meal timing. For example, 4 units of bread
     * with a dose of 2 at +10 minutes gives 2 × 1.10 = 2.2.
     */
    fun calculateBreadFactor(): Float? {
        if (breadUnits <= 0f || dose <= 0f) return null

        val ratio = breadUnits / dose

        return ratio * when {
            minutesToMeal < -15 -> 0.90f
            minutesToMeal < 0 -> 0.95f
            minutesToMeal == 0 -> 1.00f
            minutesToMeal <= 15 -> 1.10f
            else -> 1.15f
        }
    }

    val mealTimingText: String
        get() = when {
            // Negative offsets are shown as their absolute value. For example, -20 becomes "За 20
            // мин до еды".
            minutesToMeal < -30 -> "За ${-minutesToMeal} мин до еды"
            minutesToMeal < 0 -> "За ${-minutesToMeal} мин до еды"
            minutesToMeal == 0 -> "Во время еды"
            minutesToMeal > 30 -> "Через $minutesToMeal мин после еды"
            minutesToMeal > 0 -> "Через $minutesToMeal мин после еды"
            else -> "Не указано"
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here defines the wire format that Creator reads back field by field.
        dest.writeLong(bolusId)
        dest.writeLong(injectionTime)
        dest.writeFloat(dose)
        dest.writeString(insulinType)
        dest.writeFloat(startGlucose)
        dest.writeInt(durationHours)
        dest.writeFloat(breadUnits)
        dest.writeInt(minutesToMeal)

        // The count is written first so the reader knows how many readings follow.
        dest.writeInt(glucoseReadings.size)
        glucoseReadings.forEach { it.writeToParcel(dest, flags) }

        // Nullable values are written as a presence flag followed by the value
        if (endTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(endTime)
        }
        if (minGlucose == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(minGlucose)
        }
        if (maxGlucose == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(maxGlucose)
        }
        if (endGlucose == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(endGlucose)
        }
        if (totalDrop == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(totalDrop)
        }
        if (timeToMin == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(timeToMin)
        }
        if (timeToTarget == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(timeToTarget)
        }

        if (effectivenessScore == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(effectivenessScore)
        }
    }

    /**
     * Kotlin evaluates the named arguments below in the order they are written. That order is what
     * makes each flag read pair with its value read, so reordering them corrupts decoding.
     */
    class Creator : Parcelable.Creator<GlucoseImpactRecord> {
        override fun createFromParcel(parcel: Parcel): GlucoseImpactRecord {
            val bolusId = parcel.readLong()
            val injectionTime = parcel.readLong()
            val dose = parcel.readFloat()
            // Throws if the parcel holds a null string at this position.
            val insulinType = parcel.readString()!!
            val startGlucose = parcel.readFloat()
            val durationHours = parcel.readInt()
            val breadUnits = parcel.readFloat()
            val minutesToMeal = parcel.readInt()

            val readingsSize = parcel.readInt()
            // The list is presized from the count written by writeToParcel.
            val glucoseReadings = ArrayList<GlucoseReading>(readingsSize)
            repeat(readingsSize) {
                glucoseReadings.add(parcelableCreator<GlucoseReading>().createFromParcel(parcel))
            }

            return GlucoseImpactRecord(
                bolusId = bolusId,
                injectionTime = injectionTime,
                dose = dose,
                insulinType = insulinType,
                startGlucose = startGlucose,
                durationHours = durationHours,
                breadUnits = breadUnits,
                minutesToMeal = minutesToMeal,
                glucoseReadings = glucoseReadings,
                endTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                minGlucose = if (parcel.readInt() == 0) null else parcel.readFloat(),
                maxGlucose = if (parcel.readInt() == 0) null else parcel.readFloat(),
                endGlucose = if (parcel.readInt() == 0) null else parcel.readFloat(),
                totalDrop = if (parcel.readInt() == 0) null else parcel.readFloat(),
                timeToMin = if (parcel.readInt() == 0) null else parcel.readInt(),
                timeToTarget = if (parcel.readInt() == 0) null else parcel.readInt(),
                effectivenessScore = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<GlucoseImpactRecord?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlucoseImpactRecord> = Creator()
    }
}
