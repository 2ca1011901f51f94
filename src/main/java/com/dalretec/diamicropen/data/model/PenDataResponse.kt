/*
 * Holds a reply's status text, an optional message and an optional PenDataDto payload.
 */
package com.dalretec.diamicropen.data.model

data class PenDataResponse(
    val status: String,
    val message: String?,
    val data: PenDataDto?
)
