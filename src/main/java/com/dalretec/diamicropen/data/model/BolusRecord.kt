/*
 * Records one insulin dose and models its decay as linear over a duration the caller passes in
 * hours. Each decay method recomputes the whole minutes elapsed from timestamp to
 * System.currentTimeMillis, so results change from call to call. Reads and writes on the Parcel
 * must keep the same field order.
 */
package com.dalretec.diamicropen.data.model

import android.os.Parcel
import android.os.Parcelable

data class BolusRecord(
    val id: Long = System.currentTimeMillis(),
    val dose: Float,
    val timestamp: Long,
    val insulinType: String,
    val glucoseAtInjection: Int?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BolusRecord> = object : Parcelable.Creator<BolusRecord> {
            override fun createFromParcel(parcel: Parcel): BolusRecord {
                return BolusRecord(
                    id = parcel.readLong(),
                    dose = parcel.readFloat(),
                    timestamp = parcel.readLong(),
                    insulinType = parcel.readString()!!,
                    glucoseAtInjection = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<BolusRecord?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeFloat(dose)
        dest.writeLong(timestamp)
        dest.writeString(insulinType)
        // A 1 or 0 presence flag comes before the glucose value, and the value is written only
        // when present. createFromParcel reads the flag first to decide whether to read a value.
        dest.writeInt(
            glucoseAtInjection?.let { 1 } ?: 0
        )
        glucoseAtInjection?.let { dest.writeInt(it) }
    }

    fun getRemainingInsulin(durationHours: Int): Float {
        // Integer division truncates to whole minutes, so 119.9 elapsed minutes count as 119.
        val minutesElapsed = (System.currentTimeMillis() - timestamp) / (1000 * 60)
        val totalMinutes = durationHours * 60

        return when {
            minutesElapsed >= totalMinutes -> 0f
            else -> {
                // For example, a dose of 4 with durationHours 3 and 90 minutes elapsed gives a
                // progress of 0.5 and 2 remaining.
                val progress = minutesElapsed.toFloat() / totalMinutes
                dose * (1 - progress)
            }
        }
    }

    fun getActivityPercent(durationHours: Int): Int {
        val minutesElapsed = (System.currentTimeMillis() - timestamp) / (1000 * 60)
        val totalMinutes = durationHours * 60

        return when {
            minutesElapsed >= totalMinutes -> 0
            else -> {
                // Uses the same linear progress as getRemainingInsulin, truncated to a percent: 90
                // of 180 minutes gives 50.
                val progress = minutesElapsed.toFloat() / totalMinutes
                ((1 - progress) * 100).toInt()
            }
        }
    }

    fun isExpired(durationHours: Int): Boolean {
        val minutesElapsed = (System.currentTimeMillis() - timestamp) / (1000 * 60)
        val totalMinutes = durationHours * 60
        return minutesElapsed >= totalMinutes
    }

    fun getRemainingMinutes(durationHours: Int): Int {
        val minutesElapsed = (System.currentTimeMillis() - timestamp) / (1000 * 60)
        val totalMinutes = durationHours * 60
        // The result is clamped at zero once the duration has passed. The Long difference is
        // narrowed to Int.
        return maxOf(0, (totalMinutes - minutesElapsed).toInt())
    }
}
