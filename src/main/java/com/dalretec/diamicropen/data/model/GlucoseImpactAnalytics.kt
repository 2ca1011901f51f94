/*
 * Carries injection-impact results: injection counts, average effectiveness and drop per unit, an
 * optional best time of day, and per-type statistics.
 */
package com.dalretec.diamicropen.data.model

/**
 * Результат анализа влияния инъекций на глюкозу
 */
data class GlucoseImpactAnalytics(
    val totalInjections: Int,
    val activeInjections: Int,
    val completedInjections: Int,
    val averageEffectiveness: Float,
    val averageDropPerUnit: Float,
    val bestTimeOfDay: String?,
    val insulinTypeStats: Map<String, TypeStats>
) {
    /**
     * Value type of insulinTypeStats, one entry per string type key.
     */
    data class TypeStats(
        val count: Int,
        val avgEffectiveness: Float,
        val avgDrop: Float
    )
}
