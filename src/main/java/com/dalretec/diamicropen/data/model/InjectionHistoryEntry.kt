package com.dalretec.diamicropen.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import app.report.DateTimeUtils
import formatting.DoseFormatter
import kotlinx.parcelize.Parcelize

/**
 * Represents a record of a previously injected insulin dose
 */
@SuppressLint("UnsafeOptInUsageError")
@Parcelize
data class InjectionHistoryEntry(
    val id: Int,
    val timestamp: Long,
    val dose: Float,
    val insulinType: String,
    val glucose: Int?, // glucose level in mg/dL at time of injection (nullable)
    val deviceId: String?, // Optional device identifier
    val isTemporary: Boolean = false
) : Parcelable {

    /**
     * Gets glucose value converted to mmol/L
     */
    fun getGlucoseMmol(): Float? {
        // Converts mg/dL to mmol/L with the factor 18, e.g. 108 mg/dL gives 6.0 mmol/L.
        return if (glucose != null) glucose / 18.0f else null
    }

    /**
     * Gets formatted glucose value in mmol/L
     */
    fun getFormattedGlucose(): String {
        // A missing glucose value is shown as "--"; the number uses the default locale, so the
        // decimal separator may be a comma.
        return getGlucoseMmol()?.let { String.format("%.1f", it) } ?: "--"
    }

    /**
     * Gets formatted dose value
     * @deprecated Use DoseFormatter.formatDose() instead
     */
    @Deprecated("Use DoseFormatter.formatDose() instead", ReplaceWith("DoseFormatter.formatDose(dose)"))
    fun getFormattedDose(): String {
        return DoseFormatter.formatDose(dose)
    }

    /**
     * How many minutes ago the injection was made
     */
    fun getAgeMinutes(): Long {
        val currentTime = System.currentTimeMillis()
        // Integer division truncates toward zero: 119 seconds gives 1 minute, and a timestamp in
        // the future gives a negative age.
        return (currentTime - timestamp) / 60_000
    }

    companion object {
        /**
         * Creates an InjectionHistoryEntry from a PenArchiveEntry
         * @return InjectionHistoryEntry or null if the dose is missing or not positive, or the timestamp cannot be parsed
         */
        fun fromPenArchiveEntry(penEntry: PenArchiveEntry): InjectionHistoryEntry? {
            // Convert createdAt to milliseconds timestamp
            val timestamp = penEntry.createdAtMs ?: run {
                // The numeric createdAtMs wins; the createdAt string is parsed only when it is
                // null, and a failed parse drops the entry.
                val parsed = DateTimeUtils.parseCreatedAt(penEntry.createdAt) ?: return null
                parsed
            }

            val dose = penEntry.dose ?: return null
            // Zero and negative doses are dropped along with missing ones, so every entry built
            // here has a positive dose.
            if (dose <= 0f) return null

            // The insulin type is taken from the device identifier, falling back to an empty
            // string when there is none.
            val insulinType = penEntry.deviceId ?: ""

            return InjectionHistoryEntry(
                id = penEntry.id,
                timestamp = timestamp,
                dose = dose,
                insulinType = insulinType,
                glucose = penEntry.glucose,
                deviceId = penEntry.deviceId
            )
        }
    }
}
