package com.dalretec.diamicropen.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Locale

/**
 * Модель данных о глюкозе
 */
@Parcelize
data class GlucoseData(
    val sgv: Int,           // Sensor Glucose Value в mg/dL
    val delta: Double,      // Изменение от предыдущего значения в mg/dL
    val direction: String,  // Направление тренда
    val mills: Long,        // Timestamp в миллисекундах
    val dateString: String? // Форматированное время (опционально)
) : Parcelable {

    /**
     * Конвертация sgv в ммоль/л
     */
    val mmol: Double
        get() = sgv / 18.0

    /**
     * Конвертация delta в ммоль/л
     */
    val deltaMmol: Double
        get() = delta / 18.0

    /**
     * Форматированное значение глюкозы в ммоль/л (для отображения)
     */
    val mmolFormatted: String
        get() = String.format(Locale.getDefault(), "%.1f", mmol)

    /**
     * Форматированное значение delta в ммоль/л с знаком
     */
    val deltaFormatted: String
        get() {
            // Negative values already get "-" from the format, so only non-negative ones need a
            // sign. Zero shows as "+0.0". Example: delta 9 mg/dL gives 0.5, shown as "+0.5". A
            // small negative delta can still show "-0.0".
            val d = deltaMmol
            val sign = if (d >= 0) "+" else ""
            return String.format(Locale.getDefault(), "%s%.1f", sign, d)
        }

    /**
     * Стрелка направления для отображения
     */
    val directionArrow: String
        get() = when (direction) {
            "DoubleUp" -> "↑↑"
            "SingleUp" -> "↑"
            "FortyFiveUp" -> "↗"
            "Flat" -> "→"
            "FortyFiveDown" -> "↘"
            "SingleDown" -> "↓"
            "DoubleDown" -> "↓↓"
            else -> "→"
        }

    /**
     * Возраст данных в минутах
     */
    val ageMinutes: Long
        get() = (System.currentTimeMillis() - mills) / 60000

    /**
     * Форматированный возраст данных
     */
    val ageFormatted: String
        get() = when {
            // Age is floored to whole minutes, so the first 59 seconds count as 0. A timestamp in
            // the future gives a negative age, which also lands here.
            ageMinutes < 1 -> "Только что"
            // Ages of one hour or more are shown in whole hours, floored: 119 minutes shows as "1
            // ч".
            ageMinutes < 60 -> "$ageMinutes мин"
            else -> "${ageMinutes / 60} ч"
        }

    /**
     * Проверка свежести данных
     *
     * @param maxAgeMinutes Максимальный возраст данных в минутах
     * @return true если данные свежее указанного значения
     */
    fun isFresh(maxAgeMinutes: Int = 5): Boolean {
        // The bound is inclusive, and the age is floored. With the default of 5, a reading 5 min
        // 59 s old is still fresh.
        return ageMinutes <= maxAgeMinutes
    }

    /**
     * Статус глюкозы по уровню sgv
     */
    val status: GlucoseStatus
        get() = when {
            // The branches are checked in order. Since sgv is an Int, the ranges meet with no
            // gaps: 180 is NORMAL and 181 is WARNING_HIGH.
            sgv < 70 -> GlucoseStatus.CRITICAL_LOW
            sgv < 80 -> GlucoseStatus.WARNING_LOW
            sgv in 80..180 -> GlucoseStatus.NORMAL
            sgv in 181..250 -> GlucoseStatus.WARNING_HIGH
            else -> GlucoseStatus.CRITICAL_HIGH
        }

    enum class GlucoseStatus {
        CRITICAL_LOW,  // < 70 mg/dL
        WARNING_LOW,   // 70-79 mg/dL
        NORMAL,        // 80-180 mg/dL
        WARNING_HIGH,  // 181-250 mg/dL
        CRITICAL_HIGH  // > 250 mg/dL
    }

    /**
     * These conversions use the same factor of 18 as mmol and deltaMmol.
     */
    companion object {
        /**
         * Конвертация из mg/dL в ммоль/л
         */
        fun mgdlToMmol(mgdl: Int): Double = mgdl / 18.0

        /**
         * Конвертация из ммоль/л в mg/dL
         */
        fun mmolToMgdl(mmol: Double): Int = (mmol * 18).toInt()
    }
}
