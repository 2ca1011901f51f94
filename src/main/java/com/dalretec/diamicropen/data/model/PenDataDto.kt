/*
 * Mirrors the pen-data JSON, with Gson mapping the snake_case keys to properties through
 * @SerializedName; battery has no annotation, so its key must be "battery". Every field is
 * nullable, since a key missing from the JSON leaves the field null. Each date arrives both as a
 * string and as a millisecond value.
 */
package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

data class PenDataDto(
    @SerializedName("device_id")
    val deviceId: String?,

    val battery: Int?,

    @SerializedName("insulin_remaining")
    val insulinRemaining: Float?,

    @SerializedName("insulin_type")
    val insulinType: String?,

    @SerializedName("last_dose")
    val lastDose: Float?,

    @SerializedName("last_injection_date")
    val lastInjectionDate: String?,

    // Milisaniye cinsinden timestamp
    @SerializedName("last_injection_date_ms")
    val lastInjectionDateMs: Long?,

    @SerializedName("total_dose_today")
    val totalDoseToday: Float?,

    @SerializedName("injection_count_today")
    val injectionCountToday: Int?,

    @SerializedName("last_cartridge_date")
    val lastCartridgeDate: String?,

    // Milisaniye cinsinden timestamp
    @SerializedName("last_cartridge_date_ms")
    val lastCartridgeDateMs: Long?,

    @SerializedName("last_glucose")
    val lastGlucose: Int?,

    @SerializedName("license_expiry")
    val licenseExpiry: String?
)
