/*
 * Gson-mapped glucose record: integer value, change, trend text, millisecond time and optional
 * date string.
 */
package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

data class GlucoseResponse(
    val sgv: Int,
    val delta: Double,
    val direction: String,
    val mills: Long,
    @SerializedName("dateString")
    val dateString: String?
)
