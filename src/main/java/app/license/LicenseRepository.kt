package app.license

import android.util.Log
import app.data.LocalDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LicenseRepository(private val dataSource: LocalDataManager) {

    // Хранилище, в котором лежит результат проверки (license_data, license_status)
    val prefs = dataSource

    // Runs the license check on the IO dispatcher
    suspend fun checkLicense(code: String, forceCheck: Boolean): Result<LicenseCheckResult> {
        return withContext(Dispatchers.IO) { LicenseCheckLambda(code, this@LicenseRepository)() }
    }

    // Повторная проверка сохранённого ключа
    suspend fun refreshLicense() = checkLicense(dataSource.getApiKey(), false)

    // Без сохранённой лицензии главный экран уступает экрану лицензии
    fun shouldOpenLicense(): Boolean = dataSource.getLicenseData() == null

    fun isLicenseValid(): Boolean = dataSource.hasValidLicense()

    fun clearLicenseData() {
        dataSource.prefs.edit().remove("license_data").apply()
    }

    // True when no check was made yet or the last one is at least a day old
    fun isCheckDue(): Boolean {
        val last = dataSource.prefs.getLong("license_check_time", 0)
        // A stored time of 0 means no check has been recorded, so one is due at once.
        if (last == 0L) return true
        val elapsed = System.currentTimeMillis() - last
        // 24 * 3,600,000 ms is 86,400,000 ms, which is one day.
        return elapsed >= 24 * 3600_000L
    }

    // True when the last successful check is at least 7 days old
    fun isSuccessExpired(): Boolean {
        val last = dataSource.prefs.getLong("license_success_time", 0)
        // With no success time recorded, the license is not treated as expired.
        if (last == 0L) return false
        val elapsed = System.currentTimeMillis() - last
        return elapsed >= 7 * 24 * 3600_000L
    }

    // Result used when the server can't be reached
    fun offlineFallback(): Result<LicenseCheckResult> {
        val cached = dataSource.getLicenseData()
        val status = dataSource.prefs.getString("license_status", "no_license")
        val hasCache = cached != null && cached.isValid
        if (hasCache) {
            Log.d("LicenseRepository", "Server unavailable, using cached valid license")
            return Result.success(LicenseCheckResult(
                isValid = true, isExpired = false, license = cached,
                serverAvailable = false, message = "Сервер недоступен, используется сохраненная лицензия"
            ))
        }
        // This is reached when the cached data fails isValid() but the last saved status was
        // "valid". It still reports the license as valid.
        if (status == "valid" && cached != null) {
            Log.d("LicenseRepository", "Server unavailable, last status was valid")
            return Result.success(LicenseCheckResult(
                isValid = true, isExpired = false, license = cached,
                serverAvailable = false, message = "Сервер недоступен, проверьте позже"
            ))
        }
        Log.w("LicenseRepository", "Server unavailable and no valid cached license")
        // Being offline is never returned as a failure. Callers have to check isValid.
        return Result.success(LicenseCheckResult(
            isValid = false, isExpired = false, license = null,
            serverAvailable = false, message = "Сервер недоступен. Зайдите позже для активации."
        ))
    }
}
