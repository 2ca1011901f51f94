/*
 * Loads the current pen state from the server and works out what changed since the saved values.
 * fetchPenData requests data for an API key and turns the DTO into PenData, filling defaults for
 * missing fields. updatePenData calls it, then compares the result with the dose, injection time
 * and cartridge date held in LocalDataManager, along with battery and insulin thresholds from its
 * preferences, to build a PenUpdateResult. Fetch errors pass through unchanged as the failure of
 * updatePenData.
 */
package app.license

import app.data.LocalDataManager
import app.report.DateTimeUtils
import com.dalretec.diamicropen.data.model.PenData
import com.dalretec.diamicropen.data.model.PenDataDto
import com.dalretec.diamicropen.data.model.PenDataRequest
import kotlinx.coroutines.CancellationException
import network.HttpClient

class PenRepository(private val dataSource: LocalDataManager) {

    companion object {
        private fun PenDataDto.toPenData(): PenData {
            // The numeric timestamp wins; otherwise the text date is parsed, and if both are
            // missing or unparsable the time becomes 0L.
            val injTime = lastInjectionDateMs
                ?: DateTimeUtils.parseCreatedAt(lastInjectionDate)
                ?: 0L
            // Unlike the injection time, the cartridge date stays null when neither field gives a
            // value, and a null date is never reported as a replacement.
            val cartTime = lastCartridgeDateMs
                ?: DateTimeUtils.parseCreatedAt(lastCartridgeDate)

            return PenData(
                deviceId = deviceId ?: "unknown",
                battery = battery ?: 0,
                insulinRemaining = insulinRemaining ?: 0f,
                insulinType = insulinType ?: "",
                lastDose = lastDose ?: 0f,
                lastInjectionTime = injTime,
                totalDoseToday = totalDoseToday ?: 0f,
                injectionCountToday = injectionCountToday ?: 0,
                lastCartridgeDate = cartTime,
                lastGlucose = lastGlucose,
                licenseExpiry = licenseExpiry
            )
        }
    }

    // Pure server comm — no state mutation
    suspend fun fetchPenData(apiKey: String): Result<PenData> {
        return try {
            val response = HttpClient.api.getPenData(PenDataRequest(apiKey))
            if (response.isSuccessful) {
                val penResponse = response.body()
                // A successful reply with no data object is treated as a failure rather than
                // mapped.
                if (penResponse?.data != null) {
                    val pd = penResponse.data.toPenData()
                    Result.success(pd)
                } else {
                    Result.failure(Exception("Нет данных о ручке"))
                }
            } else {
                Result.failure(Exception("Ошибка сервера: ${response.code()}"))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of going on with a failure result.
            throw e
        } catch (e: Exception) {
            Result.failure(Exception("Ошибка подключения: ${e.message}"))
        }
    }

    // Fetches pen data and compares it with the saved state
    suspend fun updatePenData(apiKey: String): Result<PenUpdateResult> {
        val fetchResult = fetchPenData(apiKey)
        return if (fetchResult.isSuccess) {
            val pd = fetchResult.getOrThrow()
            val savedDose = dataSource.getLastKnownDose()
            val prefs = dataSource.prefs
            val savedInjectionTime = dataSource.getLastInjectionTime()
            val savedCartridgeDate = prefs.getLong("last_cartridge_date", 0L)
            // A zero dose never counts; otherwise a changed dose or a later time is enough, e.g. a
            // saved dose of 4.0 at time 1000 and a pen report of 4.0 at 2000 is a new injection.
            val isNewInjection = pd.lastDose > 0f &&
                (pd.lastDose != savedDose || pd.lastInjectionTime > savedInjectionTime)
            // For example, a saved date of 1000 and a pen date of 2000 count as a replacement, but
            // with nothing saved (0) the same pen date does not.
            val cartridgeDate = pd.lastCartridgeDate
            // A cartridge change counts only when an earlier change date is known
            val isCartridgeReplaced = cartridgeDate != null &&
                cartridgeDate > savedCartridgeDate && savedCartridgeDate > 0L
            Result.success(PenUpdateResult(
                pd, isNewInjection, isCartridgeReplaced,
                pd.isBatteryLow(prefs.getInt("battery_threshold", 20)),
                pd.isInsulinLow(prefs.getFloat("insulin_threshold", 30.0f))
            ))
        } else {
            Result.failure(fetchResult.exceptionOrNull()!!)
        }
    }
}
