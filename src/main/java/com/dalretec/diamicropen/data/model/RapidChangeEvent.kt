/*
 * Describes a fast glucose swing and turns it into notification title and text. Only isRapidRise
 * is read for the wording, so any event without that flag is shown as a fall.
 */
package com.dalretec.diamicropen.data.model

data class RapidChangeEvent(
    val isRapidRise: Boolean,
    val isRapidFall: Boolean,
    val absoluteChange: Float,
    val changeRate: Float,
    val durationMinutes: Int,
    val startValue: Float,
    val endValue: Float,
    val startTime: Long,
    val endTime: Long
) {
    fun getNotificationTitle(): String {
        return if (isRapidRise) "⚡ БЫСТРЫЙ РОСТ ГЛЮКОЗЫ" else "⚡ БЫСТРОЕ ПАДЕНИЕ ГЛЮКОЗЫ"
    }

    fun getNotificationMessage(): String {
        val arrow = if (isRapidRise) "↑↑" else "↓↓"
        val sign = if (isRapidRise) "+" else "-"
        // The sign comes from the flag, not from absoluteChange. For example, a rise with
        // absoluteChange 2.04 over 15 minutes from 5.0 to 7.04 reads "↑↑ +2.0 ммоль/л за 15 мин
        // (5.0→7.0)". String.format uses the default locale, so the decimal separator can be a
        // comma.
        return "$arrow $sign${String.format("%.1f", absoluteChange)} ммоль/л за $durationMinutes мин (${String.format("%.1f→%.1f", startValue, endValue)})"
    }
}
