/*
 * Carries one prolonged-high record: night flag, threshold, duration in minutes, glucose value and
 * timestamp.
 */
package com.dalretec.diamicropen.data.model

data class ProlongedHighEvent(
    val isNight: Boolean,
    val threshold: Float,
    val durationMinutes: Int,
    val glucose: Float,
    val timestamp: Long
)
