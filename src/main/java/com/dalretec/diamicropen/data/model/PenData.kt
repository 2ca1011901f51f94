/*
 * Holds one snapshot of a pen's state (battery, insulin, doses, injection and cartridge times,
 * glucose, license expiry) as an immutable value that can be passed between Android components as
 * a Parcelable. writeToParcel and Creator.createFromParcel must handle the fields in exactly the
 * same order, because a Parcel keeps no field names. The helper methods derive display and alert
 * values from the stored timestamps and thresholds, measured against the current clock.
 */
package com.dalretec.diamicropen.data.model

import android.os.Parcel
import android.os.Parcelable
import app.report.DateTimeUtils
import app.report.AppGlobals
import java.util.Calendar

/**
 * Veri modeli - Tüm kalem verisini tek modelde tutar
 */
data class PenData(
    val deviceId: String,
    val battery: Int,                    // Pil yüzdesi
    val insulinRemaining: Float,         // Kalan insulin
    val insulinType: String,             // Insulin tipi
    val lastDose: Float,                 // Son doz
    val lastInjectionTime: Long,         // Son enjeksiyon zamanı (timestamp)
    val totalDoseToday: Float,           // Bugünkü toplam doz
    val injectionCountToday: Int,        // Bugünkü enjeksiyon sayısı
    val lastCartridgeDate: Long?,        // Son kartuş değişim tarihi (timestamp)
    val lastGlucose: Int?,               // Son kan şekeri
    val licenseExpiry: String?           // Lisans bitiş tarihi
) : Parcelable {

    /**
     * empty() zeroes every field and leaves the optionals null, so hasInjectionToday gives false,
     * the formatted time is "--:--" and getCartridgeDays gives 0.
     */
    companion object {
        /**
         * Varsayılan boş model
         */
        fun empty() = PenData(
            deviceId = "",
            battery = 0,
            insulinRemaining = 0f,
            insulinType = "",
            lastDose = 0f,
            lastInjectionTime = 0L,
            totalDoseToday = 0f,
            injectionCountToday = 0,
            lastCartridgeDate = null,
            lastGlucose = null,
            licenseExpiry = null
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PenData> = Creator()
    }

    class Creator : Parcelable.Creator<PenData> {
        override fun createFromParcel(parcel: Parcel): PenData {
            // The reads mirror writeToParcel's order, and the !! throws if deviceId or insulinType
            // comes back null. A presence flag of 0 yields null without reading a value.
            return PenData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PenData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Changing the order, or adding a field here without adding it to createFromParcel, shifts
     * every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceId)
        dest.writeInt(battery)
        dest.writeFloat(insulinRemaining)
        dest.writeString(insulinType)
        dest.writeFloat(lastDose)
        dest.writeLong(lastInjectionTime)
        dest.writeFloat(totalDoseToday)
        dest.writeInt(injectionCountToday)
        // A nullable primitive is written as a 0/1 presence flag followed by the value only when
        // present; licenseExpiry needs no flag because writeString accepts null.
        if (lastCartridgeDate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(lastCartridgeDate!!)
        }
        if (lastGlucose == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(lastGlucose!!)
        }
        dest.writeString(licenseExpiry)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kartuşdan kaç gün geçtiğini hesapla
     */
    fun getCartridgeDays(): Int {
        // Integer division floors to whole days, so a date 36 hours ago gives 129,600,000 /
        // 86,400,000 = 1. A future date gives a negative count.
        return if (lastCartridgeDate != null) {
            ((System.currentTimeMillis() - lastCartridgeDate) / (1000 * 60 * 60 * 24)).toInt()
        } else {
            0
        }
    }

    /**
     * Son enjeksiyon tarihini formatlanmış string olarak
     */
    fun getLastInjectionTimeFormatted(): String {
        // Only a positive timestamp is formatted; zero, the empty() default, shows the
        // placeholder.
        return if (lastInjectionTime > 0) {
            DateTimeUtils.format(lastInjectionTime, "HH:mm")
        } else {
            "--:--"
        }
    }

    /**
     * Enjeksiyon bugün miydi kontrol et
     */
    fun hasInjectionToday(): Boolean {
        if (lastInjectionTime <= 0) return false

        // Both calendars use the same zone, so the day boundary follows AppGlobals.timeZone and
        // not the device default.
        val zone = AppGlobals.timeZone
        val cal1 = Calendar.getInstance(zone).apply { timeInMillis = lastInjectionTime }
        val cal2 = Calendar.getInstance(zone)

        // The year is compared as well, because the same day-of-year in another year would
        // otherwise match.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Pil seviyesi kritik mi? (< %20)
     */
    fun isBatteryLow(threshold: Int = 20): Boolean = battery < threshold

    /**
     * İnsulin az mı? (< 30)
     */
    fun isInsulinLow(threshold: Float = 30f): Boolean = insulinRemaining < threshold
}
