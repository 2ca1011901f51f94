package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

/**
 * Ответ от API на проверку лицензии.
 */
data class LicenseResponse(
    val status: String,

    val message: String,

    /** Дата окончания подписки */
    @SerializedName("expiry_date")
    val expiryDate: String?,

    @SerializedName("user_id")
    val userId: Int?
)
