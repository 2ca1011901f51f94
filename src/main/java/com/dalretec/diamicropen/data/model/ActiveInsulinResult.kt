/*
 * Bundles an active-insulin total with its boluses and derives display text and dose checks from
 * totalActive.
 */
package com.dalretec.diamicropen.data.model

import formatting.DoseFormatter

data class ActiveInsulinResult(
    val totalActive: Float,
    val boluses: List<BolusRecord>,
    val maxDurationHours: Int,
    val lastBolusTime: Long?,
    val nextBolusRecommendation: String
) {
    val formattedTotal: String get() = DoseFormatter.formatDose(totalActive)

    /**
     * Totals of 0.1 or less count as no active insulin.
     */
    fun hasActiveInsulin(): Boolean = totalActive > 0.1f

    // Безопасное добавление доз
    fun canInjectAdditionalDose(proposedDose: Float, safetyThreshold: Float = 0.5f): Boolean {
        // For example, a totalActive of 0.3 plus a proposedDose of 0.2 gives 0.5, which passes the
        // default threshold, while 0.3 plus 0.3 fails.
        return (totalActive + proposedDose) <= safetyThreshold
    }

    fun getSafetyWarning(): String? {
        return when {
            totalActive > 3f -> "⚠️ Высокий активный инсулин! Риск гипогликемии"
            totalActive > 1.5f -> "⚡ Активный инсулин присутствует"
            else -> null
        }
    }
}
