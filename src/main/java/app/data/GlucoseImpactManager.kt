/*
 * Tracks how glucose moves after each insulin bolus, keeping one impact record per injection in
 * shared preferences as a JSON list. Every method reads the whole list through getAllRecords,
 * changes a mutable copy and writes it back through saveRecords, so nothing is cached between
 * calls. createRecord opens a record, addReading appends live readings, fillFromHistory merges
 * stored glucose history, and finalizeRecords computes end values and a score. A record's own
 * durationHours is used when above zero; otherwise the current global duration applies.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import insulin.ActiveInsulinManager
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.dalretec.diamicropen.data.model.GlucoseReading
import com.dalretec.diamicropen.data.local.GlucoseImpactRecordListType
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class GlucoseImpactManager(context: Context) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("glucose_impact_prefs", Context.MODE_PRIVATE)
    val gson = Gson()
    val insulinModel = ActiveInsulinManager(context)
    val glucoseHistory = LocalDataManager(context)

    fun isEnabled(): Boolean = prefs.getBoolean("gdia_enabled", false)  // ← по умолчанию выключено

    fun addReading(glucoseData: GlucoseData) {
        if (!isEnabled()) return

        val durationHours = insulinModel.getDurationHours()
        val records = getAllRecords().toMutableList()
        var updated = false
        for (i in records.indices) {
            val record = records[i]
            // Используем durationHours из самой записи, а не текущую глобальную
            val isStillActive = record.isActive(
                if (record.durationHours > 0) record.durationHours else durationHours
            )
            if (isStillActive) {
                val newReading = GlucoseReading(
                    timestamp = glucoseData.mills,
                    glucose = glucoseData.mmol.toFloat(),
                    delta = glucoseData.deltaMmol.toFloat(),
                    direction = glucoseData.direction
                )
                val existing = record.glucoseReadings

                // Readings are deduplicated by timestamp, so a sample delivered twice adds nothing
                // and triggers no save.
                if (!existing.any { it.timestamp == newReading.timestamp }) {
                    // The reading goes into the record's own list, and min and max are recomputed
                    // over the whole list including it.
                    val updatedReadings = record.glucoseReadings.apply {
                        add(newReading)
                    }
                    val glucoseValues = updatedReadings.map { it.glucose }
                    val updatedRecord = record.copy(
                        maxGlucose = glucoseValues.maxOrNull(),
                        minGlucose = glucoseValues.minOrNull()
                    )
                    records[i] = updatedRecord
                    Log.d("GlucoseImpactManager", "Added reading to record ${record.bolusId}: ${newReading.glucose} at ${newReading.timestamp}")
                    updated = true
                }
            }
        }
        // Storage is rewritten only when at least one active record gained a reading.
        if (updated) {
            saveRecords(records)
        }
    }

    fun createRecord(bolus: BolusRecord, startGlucose: Float) {
        if (!isEnabled()) {
            Log.d("GlucoseImpactManager", "GDIA disabled, skipping record creation")
            return
        }

        val durationHours = insulinModel.getDurationHours()

        val newRecord = GlucoseImpactRecord(
            bolusId = bolus.timestamp,
            injectionTime = bolus.timestamp,
            dose = bolus.dose,
            insulinType = bolus.insulinType,
            startGlucose = startGlucose,
            durationHours = durationHours
        )

        // Expired records are dropped before the duplicate check; cleanupOldRecords saves by
        // itself when it removes any, and the list is saved again below when a record is added.
        val records = getAllRecords().toMutableList()

        // Очищаем старые записи
        cleanupOldRecords(records)

        // Duplicates are matched on injectionTime, so a second call for the same bolus timestamp
        // adds nothing.
        if (records.isNotEmpty()) {
            // Проверяем, нет ли уже записи для этого укола
            val exists = records.any { it.injectionTime == bolus.timestamp }
            if (exists) {
                Log.d("GlucoseImpactManager", "GDIA RECORD already exists for bolus at ${bolus.timestamp}")
                return
            }
        }

        records.add(newRecord)
        saveRecords(records)
        Log.d("GlucoseImpactManager", "✅ GDIA RECORD CREATED: ${bolus.dose}U at ${bolus.timestamp}, start glucose: $startGlucose")
    }

    fun getActiveRecords(): List<GlucoseImpactRecord> {
        // Finalizing first may write to storage, so the records read below already carry their end
        // values.
        finalizeRecords()

        // Получаем список таймстемпов всех активных уколов из истории
        val activeBolusTimestamps = insulinModel.calculateActiveInsulin().boluses
            .map { it.timestamp }
            .toSet()

        // Records are matched to the insulin model's active boluses by exact timestamp; unmatched
        // records are left out of the result but stay in storage, and the history merge applied
        // here is not saved.
        Log.d("GlucoseImpactManager", "Active bolus timestamps: $activeBolusTimestamps")
        Log.d("GlucoseImpactManager", "All GDIA records timestamps: ${getAllRecords().map { it.injectionTime }}")

        // Возвращаем ТОЛЬКО те записи GDIA, которые имеют соответствие с активными уколами
        return getAllRecords()
            .filter { record ->
                activeBolusTimestamps.contains(record.injectionTime)
            }
            .map { fillFromHistory(it) }
    }

    /**
     * Finalizes a record when it is still active but its elapsed minutes have reached the
     * duration, or when it is no longer active and has no endGlucose; each such record is filled
     * from history, scored, and all changes are saved in one write.
     */
    fun finalizeRecords() {
        val durationHours = insulinModel.getDurationHours()
        val records = getAllRecords().toMutableList()
        var updated = false
        // The target range defaults to 4.0 to 8.0 when the keys are absent; both ends count as
        // inside.
        val targetLow = prefs.getFloat("target_low", 4.0f)
        val targetHigh = prefs.getFloat("target_high", 8.0f)

        for (i in records.indices) {
            val record = records[i]

            val effectiveDuration = if (record.durationHours > 0) record.durationHours else durationHours

            val shouldFinalizeByTime = record.isActive(effectiveDuration) &&
                    record.elapsedMinutes >= effectiveDuration * 60
            val shouldFinalizeByHistory = !record.isActive(effectiveDuration) && record.endGlucose == null

            if (shouldFinalizeByTime || shouldFinalizeByHistory) {
                val filledRecord = fillFromHistory(record)
                val finalRecordWithReadings = if (filledRecord.glucoseReadings.isEmpty()) {
                    fillFromHistory(filledRecord)
                } else {
                    filledRecord
                }

                // Without readings the end falls back to the start, so totalDrop is 0; totalDrop
                // is end minus start, negative when glucose fell.
                val endGlucose = finalRecordWithReadings.glucoseReadings.lastOrNull()?.glucose
                    ?: finalRecordWithReadings.startGlucose
                val isEmpty = finalRecordWithReadings.glucoseReadings.isEmpty()
                val totalDrop = endGlucose - finalRecordWithReadings.startGlucose
                val minGlucose = finalRecordWithReadings.minGlucose ?: finalRecordWithReadings.startGlucose
                val maxGlucose = finalRecordWithReadings.maxGlucose ?: finalRecordWithReadings.startGlucose

                // Minutes from injection to the lowest reading, truncated by integer division;
                // null when there are no readings.
                val timeToMin = finalRecordWithReadings.glucoseReadings.minByOrNull { it.glucose }
                    ?.let { ((it.timestamp - finalRecordWithReadings.injectionTime) / 60000).toInt() }

                // First reading inside the target range in list order, which fillFromHistory sorts
                // by time.
                val targetReachedTime = finalRecordWithReadings.glucoseReadings
                    .firstOrNull { it.glucose in targetLow..targetHigh }
                    ?.let { ((it.timestamp - finalRecordWithReadings.injectionTime) / 60000).toInt() }

                // The score starts at 50: a start above targetHigh earns 10 points per unit of
                // fall, capped at 30, plus 20 if it ends in range; a minimum below 3.5 costs 30,
                // or below targetLow 15; a change under 0.5 costs 20. With range 4 to 8: start 12,
                // end 7, min 6.5 gives 50+30+20=100; start 6, end 6.2, min 3.2 gives 50-30-20=0.
                // The result is clamped to 0..100.
                val impactPercent = if (!isEmpty) {
                    var score = 50

                    val start = finalRecordWithReadings.startGlucose

                    if (start > targetHigh) {
                        val drop = start - endGlucose
                        if (drop > 0) {
                            val dropScore = ((drop * 10).toInt()).coerceAtMost(30)
                            score += dropScore
                        }
                        if (endGlucose <= targetHigh && endGlucose >= targetLow) {
                            score += 20
                        }
                    }

                    if (minGlucose < 3.5f) {
                        score -= 30
                    } else if (minGlucose < targetLow) {
                        score -= 15
                    }

                    val delta = Math.abs(endGlucose - start)
                    if (delta < 0.5f) {
                        score -= 20
                    }

                    score.coerceIn(0, 100)
                } else {
                    0 // Нет данных - нулевое влияние
                }

                Log.d("GlucoseImpactManager", "finalizeRecord: bolus=${finalRecordWithReadings.bolusId}, " +
                        "readings=${finalRecordWithReadings.glucoseReadings.size}, " +
                        "start=${finalRecordWithReadings.startGlucose}, end=$endGlucose")

                // endTime is the moment of finalizing, not injection plus duration.
                records[i] = finalRecordWithReadings.copy(
                    endTime = System.currentTimeMillis(),
                    endGlucose = endGlucose,
                    totalDrop = totalDrop,
                    timeToMin = timeToMin,
                    timeToTarget = targetReachedTime,
                    effectivenessScore = impactPercent
                )

                Log.d("GlucoseImpactManager", "Finalized record ${record.bolusId}, " +
                        "end=$endGlucose, drop=$totalDrop, readings=${records[i].glucoseReadings.size}")

                updated = true
            }
        }

        if (updated) saveRecords(records)
    }

    /**
     * The window runs from injection to whichever comes first, injection plus duration or now;
     * history inside it is merged with the stored readings and the result is returned, not saved.
     */
    fun fillFromHistory(record: GlucoseImpactRecord): GlucoseImpactRecord {
        val endTime = minOf(
            record.injectionTime + TimeUnit.HOURS.toMillis(
                if (record.durationHours > 0) record.durationHours.toLong()
                else insulinModel.getDurationHours().toLong()
            ),
            System.currentTimeMillis()
        )

        val historyReadings = glucoseHistory.getGlucoseHistoryBetween(
            record.injectionTime,
            endTime
        ).map { GlucoseReading(it.timestamp, it.glucose, it.delta, it.direction) }

        // distinctBy keeps the first occurrence, so a stored reading wins over a history entry
        // with the same timestamp; min and max are null when the merged list is empty.
        val allReadings = (record.glucoseReadings + historyReadings)
            .distinctBy { it.timestamp }
            .sortedBy { it.timestamp }

        val max = allReadings.map { it.glucose }.maxOrNull()
        val min = allReadings.map { it.glucose }.minOrNull()

        return record.copy(
            glucoseReadings = allReadings.toMutableList(),
            maxGlucose = max,
            minGlucose = min
        )
    }

    fun getAllRecords(): List<GlucoseImpactRecord> {
        // A missing key reads as an empty array; a null parse result or any parse exception also
        // yields an empty list.
        val json = prefs.getString("impact_records", "[]") ?: "[]"
        return try {
            val type = GlucoseImpactRecordListType().type
            val records: List<GlucoseImpactRecord>? = gson.fromJson(json, type)
            records ?: emptyList()
        } catch (e: Exception) {
            Log.e("GlucoseImpactManager", "Error parsing records", e)
            emptyList()
        }
    }

    fun saveRecords(records: List<GlucoseImpactRecord>) {
        prefs.edit().putString("impact_records", gson.toJson(records)).apply()
    }

    fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("gdia_enabled", enabled).apply()
        Log.d("GlucoseImpactManager", "GDIA enabled: $enabled")
    }

    // Включение с текущей глюкозой (sgv, мг/дл): она становится стартовой для уже активных болюсов
    fun enable(startSgv: Float) {
        // The flag must be set first because createRecord returns early while disabled.
        setEnabled(true)
        // Converts mg/dL to mmol/L, so 180 gives 10.0; each active bolus then gets a record unless
        // one already exists for its timestamp.
        val startGlucose = startSgv / 18f
        insulinModel.calculateActiveInsulin().boluses.forEach { createRecord(it, startGlucose) }
    }

    // Удаляет записи GDIA; включение остаётся
    fun clearAll() {
        // After removal getAllRecords falls back to its empty-array default.
        prefs.edit().remove("impact_records").apply()
    }

    /**
     * Removes in place each record whose elapsed minutes exceed the effective duration in minutes
     * and whose elapsedMinutes / 60 also exceeds it in hours; the caller's list changes too, and
     * storage is written only when something was removed.
     */
    fun cleanupOldRecords(records: MutableList<GlucoseImpactRecord>) {
        val durationHours = insulinModel.getDurationHours()
        val initialSize = records.size
        records.removeAll { record ->
            // Используем durationHours из самой записи
            val effectiveDuration = if (record.durationHours > 0) record.durationHours else durationHours
            val elapsedMinutes = record.elapsedMinutes
            val elapsedHours = elapsedMinutes / 60
            record.elapsedMinutes > effectiveDuration * 60 && elapsedHours > effectiveDuration
        }
        if (records.size != initialSize) {
            Log.d("GlucoseImpactManager", "Cleaned up ${initialSize - records.size} old records")
            saveRecords(records)
        }
    }

    // Метод для принудительного обновления (вызывать при изменении duration)
    fun refresh() {
        // The new duration is only logged; it affects only records whose stored durationHours is
        // zero or less.
        val newDuration = insulinModel.getDurationHours()
        Log.d("GlucoseImpactManager", "Refreshing with new duration: ${newDuration}h")
        finalizeRecords()
        // Reloaded because finalizeRecords may have saved; the list is saved at the end even when
        // nothing changed.
        val records = getAllRecords().toMutableList()

        cleanupOldRecords(records)
        saveRecords(records)

        Log.d("GlucoseImpactManager", "Refresh complete")
    }
}
