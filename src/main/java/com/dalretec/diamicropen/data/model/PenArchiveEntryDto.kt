package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

/**
 * Одна запись архива из backend.
 *
 * Соответствует JSON-элементу внутри массива "data"
 * в ответе с архивом.
 */
data class PenArchiveEntryDto(
    val id: Int,

    @SerializedName("user_id")
    val user_id: Int,

    @SerializedName("event_type")
    val event_type: String,

    val dose: Float?,

    val glucose: Int?,

    @SerializedName("created_at")
    val created_at: String,

    @SerializedName("created_at_ms")
    val createdAtMs: Long?,  // время события в миллисекундах

    @SerializedName("device_id")
    val device_id: String?
)
