/*
 * Checks a license key against the server and turns the answer into a Result<LicenseCheckResult>,
 * recording times and status in the repository's preferences along the way. A response with a body
 * yields success whether the license is valid or not. An empty body or HTTP error yields failure.
 * Network exceptions defer to repository.offlineFallback(), and any other exception becomes a
 * failure carrying its message.
 */
package app.license

import android.util.Log
import com.dalretec.diamicropen.data.model.LicenseData
import com.dalretec.diamicropen.data.model.LicenseRequest
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import network.HttpClient

class LicenseCheckLambda(
    private val apiKey: String,
    private val repository: LicenseRepository
) {
    suspend operator fun invoke(): Result<LicenseCheckResult> {
        val cs = repository.prefs

        try {
            Log.d("LicenseRepository", "Checking license for key: ***")

            val response = HttpClient.api.checkLicense(LicenseRequest(apiKey))

            // Stored right after the server answers and before the status is checked, so HTTP
            // errors and empty bodies also update it. Thrown network errors leave it unchanged.
            cs.prefs.edit().putLong("license_check_time", System.currentTimeMillis()).apply()

            if (response.isSuccessful) {
                val licenseResponse = response.body()
                if (licenseResponse != null) {
                    val licenseData = LicenseData(
                        status = licenseResponse.status,
                        message = licenseResponse.message,
                        expiryDate = licenseResponse.expiryDate,
                        userId = licenseResponse.userId
                    )
                    val valid = licenseData.isValid
                    val expired = licenseData.isExpired

                    // A valid license is saved together with a success time, and an expired one
                    // clears the stored data. When neither flag is set, preferences keep their
                    // previous status and data.
                    if (valid) {
                        cs.saveLicenseData(licenseData)
                        cs.prefs.edit().putLong("license_success_time", System.currentTimeMillis()).apply()
                        cs.prefs.edit().putString("license_status", "valid").apply()
                        Log.d("LicenseRepository", "License valid until ${licenseData.formattedExpiryDate}")
                    } else if (expired) {
                        cs.prefs.edit().putString("license_status", "expired").apply()
                        cs.prefs.edit().remove("license_data").apply()
                        Log.d("LicenseRepository", "License EXPIRED on ${licenseData.formattedExpiryDate}")
                    }

                    return Result.success(
                        LicenseCheckResult(
                            isValid = valid,
                            isExpired = expired,
                            license = licenseData,
                            serverAvailable = true,
                            message = licenseResponse.message
                        )
                    )
                } else {
                    Log.w("LicenseRepository", "Empty response body")
                    return Result.failure(Exception("Пустой ответ сервера"))
                }
            } else {
                // Codes without a message of their own fall through to the generic text, e.g. 401
                // gives "Ошибка сети: 401".
                val errorMsg = when (response.code()) {
                    403 -> "Доступ запрещен: проверьте API ключ"
                    404 -> "Сервис не найден (404)"
                    500 -> "Ошибка сервера"
                    else -> "Ошибка сети: ${response.code()}"
                }
                Log.e("LicenseRepository", "HTTP error: ${response.code()}")
                return Result.failure(Exception(errorMsg))
            }

        } catch (e: UnknownHostException) {
            // UnknownHostException and SocketTimeoutException are IOException subclasses, so they
            // must be caught before the IOException clause to get their own log messages. All
            // three fall back to the offline result.
            Log.e("LicenseRepository", "No internet connection", e)
            return repository.offlineFallback()
        } catch (e: SocketTimeoutException) {
            Log.e("LicenseRepository", "Connection timeout", e)
            return repository.offlineFallback()
        } catch (e: IOException) {
            Log.e("LicenseRepository", "Network error", e)
            return repository.offlineFallback()
        } catch (e: Exception) {
            // Non-network errors skip the offline fallback and report a failure with the
            // exception's message.
            Log.e("LicenseRepository", "Unexpected error", e)
            return Result.failure(Exception("Ошибка проверки: ${e.message}"))
        }
    }
}
