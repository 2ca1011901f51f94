/*
 * Fetches a pen event archive for an API key over a window of hours and returns only the injection
 * entries. Server DTOs are mapped one by one into PenArchiveEntry and then filtered. A non-success
 * HTTP status or a thrown exception becomes a failed Result with a message, while cancellation is
 * rethrown.
 */
package app.license

import com.dalretec.diamicropen.data.model.PenArchiveEntry
import com.dalretec.diamicropen.data.model.PenArchiveRequest
import kotlinx.coroutines.CancellationException
import network.HttpClient

class PenArchiveFetcher {

    // Pure server comm — no state mutation
    suspend fun fetchPenArchive(apiKey: String, hours: Int): Result<List<PenArchiveEntry>> {
        return try {
            val response = HttpClient.api.getPenArchive(PenArchiveRequest(apiKey = apiKey, hours = hours))
            if (response.isSuccessful) {
                val archiveResponse = response.body()
                val archive = mutableListOf<PenArchiveEntry>()
                // A missing body or missing data list gives a successful empty list, not a
                // failure.
                val dtos = archiveResponse?.data
                if (dtos != null) {
                    for (dto in dtos) {
                        // Each conversion is guarded on its own, so a DTO whose mapping throws is
                        // dropped and the rest of the archive is still returned.
                        val entry = try {
                            PenArchiveEntry(
                                id = dto.id,
                                userId = dto.user_id,
                                eventType = dto.event_type,
                                dose = dto.dose,
                                glucose = dto.glucose,
                                createdAt = dto.created_at,
                                createdAtMs = dto.createdAtMs,
                                deviceId = dto.device_id
                            )
                        } catch (e: Exception) { null }
                        if (entry != null) archive.add(entry)
                    }
                }
                // Keep only injection events
                Result.success(archive.filter { it.isInjection() })
            } else {
                // The message carries the HTTP status, so a 500 reply yields a failure ending in
                // 500.
                Result.failure(Exception("Ошибка сервера: ${response.code()}"))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of going on with a failure result.
            throw e
        } catch (e: Exception) {
            Result.failure(Exception("Ошибка подключения: ${e.message}"))
        }
    }
}
