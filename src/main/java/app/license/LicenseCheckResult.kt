package app.license

import com.dalretec.diamicropen.data.model.LicenseData

/**
 * Результат проверки лицензии.
 */
data class LicenseCheckResult(
    val isValid: Boolean,
    val isExpired: Boolean,
    val license: LicenseData?,
    val serverAvailable: Boolean,
    val message: String
)
