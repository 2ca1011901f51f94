package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

/**
 * Запрос для получения информации о лицензии
 */
data class LicenseRequest(
    @SerializedName("api_key")
    val apiKey: String,
    @SerializedName("device_id")
    val deviceId: String = "android_app"
)
