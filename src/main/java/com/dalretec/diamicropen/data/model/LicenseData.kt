/*
 * Holds a license status reply and derives validity, days left and a display date from the expiry
 * string. Each derived value parses expiryDate as yyyy-MM-dd on every access. When expiryDate is
 * null or unparsable, it falls back to expired, -1 or the raw string. isValid combines the status
 * check with isExpired, and both factory methods build error states whose status alone makes
 * isValid false.
 */
package com.dalretec.diamicropen.data.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Данные лицензии для пользователя
 */
data class LicenseData(
    val status: String,
    val message: String,
    val expiryDate: String?, // Формат: yyyy-MM-dd
    val userId: Int?
) {
    val isValid: Boolean
        get() = status == "success" && !isExpired

    val isExpired: Boolean
        get() {
            if (expiryDate == null) return true

            return try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val expiry = dateFormat.parse(expiryDate)
                // The parsed date is local midnight, so the license counts as expired from the
                // start of the expiry day.
                expiry?.before(Date()) ?: true
            } catch (e: Exception) {
                true
            }
        }

    fun daysUntilExpiry(): Int {
        if (expiryDate == null) return -1

        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val expiry = dateFormat.parse(expiryDate)
            val diff = expiry?.time?.minus(System.currentTimeMillis()) ?: return -1
            // Division truncates toward zero: 36 hours left gives 1, and anything under a full day
            // either way gives 0.
            val days = (diff / (1000 * 60 * 60 * 24)).toInt()
            if (days < 0) -1 else days
        } catch (e: Exception) {
            -1
        }
    }

    val formattedExpiryDate: String
        get() {
            if (expiryDate == null) return "Неизвестно"

            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val outputFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                val date = inputFormat.parse(expiryDate)
                // Unparsable input is shown unchanged rather than hidden.
                date?.let { outputFormat.format(it) } ?: expiryDate
            } catch (e: Exception) {
                expiryDate
            }
        }

    companion object {
        /**
         * Создает LicenseData для состояния "лицензия не найдена"
         */
        fun noLicense(): LicenseData {
            return LicenseData(
                status = "error",
                message = "Лицензия не найдена",
                expiryDate = "1111-11-00",
                userId = null
            )
        }

        /**
         * Создает LicenseData для состояния "пользователь не найден"
         */
        fun userNotFound(): LicenseData {
            return LicenseData(
                status = "error",
                message = "Пользователь не найден",
                expiryDate = "0000-00-00",
                userId = null
            )
        }
    }
}
