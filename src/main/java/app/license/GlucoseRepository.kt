package app.license

import com.dalretec.diamicropen.data.model.GlucoseData
import kotlinx.coroutines.CancellationException
import network.HttpClient

/**
 * Реализует получение данных о глюкозе через API.
 * Преобразует сетевой результат в Result<GlucoseData?>.
 */
class GlucoseRepository {

    /**
     * Вызывает глюкозный API (HttpClient.api.getGlucoseData) и
     * конвертирует ответ в GlucoseData. Возвращает Result.success(null) при отсутствии данных.
     */
    suspend fun fetchGlucoseData(token: String, count: Int): Result<GlucoseData?> {
        return try {
            val response = HttpClient.api.getGlucoseData(token, count)

            if (response.isSuccessful) {
                // Only the first entry is used even when count asks for more; an empty or null
                // body gives success(null).
                val glucoseEntry = response.body()?.firstOrNull()

                if (glucoseEntry != null) {
                    // Преобразуем GlucoseResponse в GlucoseData
                    val glucoseData = GlucoseData(
                        sgv = glucoseEntry.sgv,
                        delta = glucoseEntry.delta,
                        direction = glucoseEntry.direction,
                        mills = glucoseEntry.mills,
                        dateString = glucoseEntry.dateString
                    )
                    Result.success(glucoseData)
                } else {
                    Result.success(null)
                }
            } else {
                // A non-2xx status is a failure carrying only the code, with no body text.
                Result.failure(Exception("Ошибка сервера: ${response.code()}"))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of going on with a failure result.
            throw e
        } catch (e: Exception) {
            // Any thrown exception, including parse errors, is rewrapped with just its message;
            // the original cause is dropped.
            Result.failure(Exception("Ошибка подключения: ${e.message}"))
        }
    }
}
