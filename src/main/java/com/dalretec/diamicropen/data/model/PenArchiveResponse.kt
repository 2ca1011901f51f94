package com.dalretec.diamicropen.data.model

/**
 * Ответ backend с архивом событий пера.
 *
 * Формат ответа:
 * {
 *   "status": "...",
 *   "message": null,
 *   "data": [
 *     { "id": 1, "event_type": "injection", "dose": 10.0, ... },
 *     ...
 *   ]
 * }
 */
data class PenArchiveResponse(
    val status: String,

    val message: String?,

    val data: List<PenArchiveEntryDto>?
)
