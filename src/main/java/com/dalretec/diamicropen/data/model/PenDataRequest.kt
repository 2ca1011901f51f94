package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

/**
 * API istek modeli
 */
data class PenDataRequest(
    @SerializedName("api_key")
    val apiKey: String,
    val type: String = "current"
)
