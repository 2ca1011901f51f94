package com.dalretec.diamicropen.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Модель данных для хранения истории глюкозы
 */
@Parcelize
data class GlucoseHistoryEntry(
    val timestamp: Long,      // Timestamp в миллисекундах
    val glucose: Float,       // Значение глюкозы в ммоль/л
    val delta: Float,         // Изменение от предыдущего значения в ммоль/л
    val direction: String,    // Направление тренда (DoubleUp, SingleUp, etc.)
    val sgv: Int             // Значение глюкозы в mg/dL
) : Parcelable {

    /**
     * Проверка свежести записи
     * @param maxAgeMinutes Максимальный возраст данных в минутах
     * @return true если данные свежее указанного значения
     */
    fun isFresh(maxAgeMinutes: Int = 5): Boolean {
        // The age is floored, so the bound is effectively inclusive up to a minute past
        // maxAgeMinutes.
        return getAgeMinutes() <= maxAgeMinutes
    }

    /**
     * Возраст записи в минутах
     */
    fun getAgeMinutes(): Long {
        // A timestamp in the future yields a negative age, which counts as fresh.
        return (System.currentTimeMillis() - timestamp) / 60000
    }

    companion object {
        /**
         * Создание из GlucoseData
         */
        fun fromGlucoseData(data: GlucoseData): GlucoseHistoryEntry {
            // The mmol values are narrowed from Double to Float. sgv is copied as-is, so it stays
            // exact while glucose may be slightly rounded.
            return GlucoseHistoryEntry(
                timestamp = data.mills,
                glucose = data.mmol.toFloat(),
                delta = data.deltaMmol.toFloat(),
                direction = data.direction,
                sgv = data.sgv
            )
        }
    }
}
