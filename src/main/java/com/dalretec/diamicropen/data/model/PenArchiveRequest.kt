package com.dalretec.diamicropen.data.model

import com.google.gson.annotations.SerializedName

/**
 * Запрос на получение архива пера с backend сервера.
 *
 * @property apiKey ключ доступа устройства
 * @property type тип запроса (по умолчанию "archive")
 * @property hours за какой период загрузить данные
 *                 (по умолчанию 48 часов)
 *
 * Пример тела запроса:
 * {
 *   "api_key": "abc123def456...",
 *   "type": "archive",
 *   "hours": 48
 * }
 */
data class PenArchiveRequest(

    @SerializedName("api_key")
    val apiKey: String,

    val type: String = "archive",

    @SerializedName("hours")
    val hours: Int = 48
)
