/*
 * Converts the app's SharedPreferences files into one JSON document and back. Export walks a fixed
 * list of preference files, classifies each key with categoryOf, keeps only the categories the
 * options include, and stores each value as a small object with a type tag and a value.
 * parseBackup checks the meta block and builds counters for a preview. restoreBackup then writes
 * the entries back, either overwriting the list keys or merging them with stored data by a
 * per-type key (KeyExtractor). Both directions share categoryOf, so runtime keys are dropped at every step
 * and are also cleared on the device after a restore.
 */
package app.backup

import android.content.Context
import android.os.Build
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.dalretec.diamicropen.data.model.AppEvent
import com.dalretec.diamicropen.data.model.BolusRecord
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry

/**
 * Бэкап всех SharedPreferences по реестру категорий, merge списков по стабильному ключу.
 *
 * Формат v1 — каждый запись: { "t": тип, "v": значение } (Set хранится приклейкой через \u0001).
 * Метаданные: счётчики сущностей, наличие API ключа, дата создания.
 */
class BackupCodec(val activity: BackupRestoreActivity) {

    /**
     * This single Gson instance serializes the export root and also reads and writes the typed
     * history lists during a merge.
     */
    val gson = Gson()

    companion object {
        // Only these files are read on export. Restore instead walks whatever file names the
        // backup contains and opens each by name.
        val prefsFileNames = listOf(
            "diamicropen_prefs",
            "glucose_history",
            "injection_history",
            "active_insulin_prefs",
            "glucose_impact_prefs"
        )

        /** Ключи-списки — при merge сливаем списки. */
        val listKeys = setOf("entries", "injection_entries", "bolus_history", "impact_records", "events")

        // Every key here falls into the "api" category, so the options include or exclude the
        // licence data and the key together. Only "api_key" sets the apiKeyRestored flag.
        val apiKeys = setOf(
            "api_key", "license_data", "license_check_time", "license_success_time", "license_status"
        )

        /**
         * Ключи runtime-состояния: не попадают в бэкап, при restore не восстанавливаются
         * и удаляются из diamicropen_prefs.
         */
        val localStateKeys = setOf(
            "data_is_old", "old_data_start_time", "old_data_acknowledged",
            "old_data_acknowledge_time",
            "no_internet_mode", "no_internet_start_time",
            "error_mode_enabled", "error_mode_entered_time", "consecutive_error_count",
            "last_successful_update", "error_mode_acknowledged",
            "error_mode_acknowledge_time", "last_rapid_change_notification"
        )

        // Order matters: apiKeys is checked first, then the five list keys, then runtime keys
        // return null, and anything else falls into "settings". A null category means export,
        // restore and the counters all skip the key.
        fun categoryOf(key: String): String? = when {
            key in apiKeys -> "api"
            key == "entries" -> "glucose"
            key == "injection_entries" -> "injections"
            key == "bolus_history" -> "boluses"
            key == "impact_records" -> "gdia"
            key == "events" -> "events"
            // Ключи runtime-состояния — не бэкапим и не восстанавливаем.
            key in localStateKeys -> null
            else -> "settings"
        }

        // Counts keys, not values: each key in each file object whose category matches adds one,
        // and file entries that are not objects are skipped. For example, two settings keys in one
        // file and three in another give 5.
        fun countCategory(prefs: JsonObject, category: String): Int {
            var count = 0
            for (fileName in prefs.keySet()) {
                val fileObj = prefs.get(fileName)?.takeIf { it.isJsonObject }?.asJsonObject ?: continue
                for (k in fileObj.keySet()) if (categoryOf(k) == category) count++
            }
            return count
        }

        // The list is stored as a JSON string inside the "v" field, so it is parsed a second time
        // here. A missing file, key or value, or text that is not a JSON array, yields 0.
        fun countArrayEntries(prefs: JsonObject, fileName: String, key: String): Int {
            val fileObj = prefs.get(fileName)?.takeIf { it.isJsonObject }?.asJsonObject ?: return 0
            val entry = fileObj.get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: return 0
            val v = entry.get("v")?.takeIf { it.isJsonPrimitive }?.asString ?: return 0
            return try { com.google.gson.JsonParser.parseString(v).asJsonArray.size() } catch (e: Exception) { 0 }
        }

        /** Слияние списков: ключ → элемент, источник побеждает. Возвращает пару (результат, количество добавленных новых ключей). */
        fun <T> mergeLists(stored: List<T>, incoming: List<T>, keyOf: (T) -> Any?): Pair<List<T>, Int> {
            // With nothing incoming, the stored list is returned unchanged and nothing counts as
            // added.
            if (incoming.isEmpty()) return Pair(stored, 0)
            val storedKeys = stored.map(keyOf).toHashSet()
            // added counts the distinct incoming keys that are absent from stored, so a key
            // repeated within the incoming list counts once.
            val incomingKeys = incoming.map(keyOf).distinct()
            val added = incomingKeys.count { it !in storedKeys }
            // The LinkedHashMap keeps the stored order and appends new keys, while an incoming
            // element with an existing key replaces the stored one in place. Example: stored keys
            // 1 and 2 with incoming 2, 3 and 3 give values for 1, 2 (incoming) and 3 (the last
            // incoming), with added = 1.
            val map = LinkedHashMap<Any?, T>()
            stored.forEach { map[keyOf(it)] = it }
            incoming.forEach { map[keyOf(it)] = it }
            return Pair(map.values.toList(), added)
        }

        /** Парсит и валидирует файл бэкапа. Бросает ApiError с человеческим сообщением. */
        fun parseBackup(json: String): BackupCallback {
            // Any parse failure, including a top-level value that is not an object, becomes an
            // ApiError with the user-facing message.
            val root = try { JsonParser.parseString(json).asJsonObject } catch (e: Exception) {
                throw ApiError("Файл повреждён или не является бэкапом DiaMicroPen")
            }
            val metaObj = root.get("meta")?.takeIf { it.isJsonObject }?.asJsonObject
                ?: throw ApiError("Файл не является бэкапом DiaMicroPen (нет метаданных)")
            if (metaObj.get("app")?.takeIf { it.isJsonPrimitive }?.asString != "DiaMicroPen") {
                throw ApiError("Файл не является бэкапом DiaMicroPen")
            }
            // A missing version reads as 0 and is accepted; only versions above 1 are refused.
            val formatVersion = metaObj.get("formatVersion")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
            if (formatVersion > 1) {
                throw ApiError("Файл создан более новой версией приложения — сначала обновите DiaMicroPen")
            }
            // A backup without a prefs object still parses and simply reports zero counts.
            val prefsObj = root.get("prefs")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            // The meta fields default to "?" or 0 when absent. The counters come from the prefs
            // object itself, so they reflect exactly what restore will read.
            val meta = BackupMeta(
                appVersion = metaObj.get("appVersion")?.takeIf { it.isJsonPrimitive }?.asString ?: "?",
                createdAtMs = metaObj.get("createdAtMs")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L,
                device = metaObj.get("device")?.takeIf { it.isJsonPrimitive }?.asString ?: "?",
                formatVersion = formatVersion,
                settingsCount = countCategory(prefsObj, "settings"),
                hasApiKey = countCategory(prefsObj, "api") > 0,
                glucoseCount = countArrayEntries(prefsObj, "glucose_history", "entries"),
                injectionCount = countArrayEntries(prefsObj, "injection_history", "injection_entries"),
                bolusCount = countArrayEntries(prefsObj, "active_insulin_prefs", "bolus_history"),
                gdiaCount = countArrayEntries(prefsObj, "glucose_impact_prefs", "impact_records"),
                eventCount = countArrayEntries(prefsObj, "diamicropen_prefs", "events")
            )
            // The whole root is kept so that restoreBackup can read the prefs object later without
            // parsing the file again.
            return BackupCallback(meta, root)
        }
    }

    /** Сериализует все SharedPreferences по реестру категорий в JSON-строку, при нужных флагах опций. */
    fun exportBackup(options: BackupOptions): String {
        val root = JsonObject()
        val meta = JsonObject()
        meta.addProperty("app", "DiaMicroPen")
        meta.addProperty("formatVersion", 1)
        // versionName may be null or the package lookup may throw; either case is written as "?".
        val appVersion = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "?"
        } catch (e: Exception) { "?" }
        meta.addProperty("appVersion", appVersion)
        meta.addProperty("createdAtMs", System.currentTimeMillis())
        meta.addProperty("device", "${Build.MANUFACTURER} ${Build.MODEL}")
        root.add("meta", meta)

        val prefsObj = JsonObject()
        // Each file gets an object even when none of its keys pass the filters, so the export
        // always carries all five file names.
        for (fileName in prefsFileNames) {
            val prefs = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            val fileObj = JsonObject()
            for ((key, value) in prefs.all) {
                // Runtime keys yield null here and are skipped before the options are consulted.
                val category = categoryOf(key) ?: continue
                if (!options.includes(category)) continue
                // Each value becomes {"t": tag, "v": value} so that restore can pick the matching
                // typed put call. Values of any other type yield null and are left out.
                val entry = when (value) {
                    is String -> JsonObject().apply { addProperty("t", "s"); addProperty("v", value) }
                    is Int -> JsonObject().apply { addProperty("t", "i"); addProperty("v", value) }
                    is Long -> JsonObject().apply { addProperty("t", "l"); addProperty("v", value) }
                    is Float -> JsonObject().apply { addProperty("t", "f"); addProperty("v", value) }
                    is Boolean -> JsonObject().apply { addProperty("t", "b"); addProperty("v", value) }
                    is Set<*> -> JsonObject().apply {
                        addProperty("t", "ss")
                        addProperty("v", value.filterIsInstance<String>().joinToString("\u0001"))
                    }
                    else -> null  // пропускаем неизвестный/null тип
                } ?: continue
                fileObj.add(key, entry)
            }
            prefsObj.add(fileName, fileObj)
        }
        root.add("prefs", prefsObj)
        return gson.toJson(root)
    }

    /** Применяет бэкап согласно опциям и стратегии. Отключённые категории не трогает, служебные ключи сбрасывает. */
    fun restoreBackup(callback: BackupCallback, options: BackupOptions, merge: Boolean): RestoreResult {
        var settingsRestored = 0; var apiKeyRestored = false
        var glucoseTotal = 0; var glucoseAdded = 0; var injectionTotal = 0; var injectionAdded = 0
        var bolusTotal = 0; var bolusAdded = 0; var gdiaTotal = 0; var gdiaAdded = 0; var eventTotal = 0; var eventAdded = 0
        // A callback without a prefs object restores nothing and returns an empty result.
        val prefsObj = callback.root.get("prefs")?.takeIf { it.isJsonObject }?.asJsonObject
            ?: return RestoreResult(0, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

        // Keys absent from the backup, and categories the options exclude, are left untouched in
        // the device's preferences.
        for (fileName in prefsObj.keySet()) {
            val fileObj = prefsObj.get(fileName)?.takeIf { it.isJsonObject }?.asJsonObject ?: continue
            val prefs = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            for (key in fileObj.keySet()) {
                val category = categoryOf(key) ?: continue
                if (!options.includes(category)) continue
                val entry = fileObj.get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: continue

                // Merging applies only to the five list keys. All other keys, and list keys when
                // merge is off, go through the overwrite path below.
                if (merge && key in listKeys) {
                    // An entry without a string value is skipped entirely, so the stored list
                    // stays as it was.
                    val incomingJson = entry.get("v")?.takeIf { it.isJsonPrimitive }?.asString ?: continue
                    when (key) {
                        "entries" -> {
                            val type = object : TypeToken<List<GlucoseHistoryEntry>>() {}.type
                            // The stored list is read with a "[]" default, so a missing key merges
                            // against an empty list. A null result from Gson is also treated as
                            // empty.
                            val stored: List<GlucoseHistoryEntry> = gson.fromJson(prefs.getString(key, "[]"), type) ?: emptyList()
                            val incoming: List<GlucoseHistoryEntry> = gson.fromJson(incomingJson, type) ?: emptyList()
                            // Glucose entries are identified by timestamp, so an incoming
                            // reading with the same time replaces the stored one. Example: stored
                            // entries at times 10 and 20 merged with incoming ones at 20 and 30
                            // give three entries, with added = 1.
                            val (merged, added) = mergeLists(stored, incoming) { KeyExtractor(0).invoke(it) }
                            // The merged list is sorted by time before writing, and commit writes
                            // it synchronously.
                            prefs.edit().putString(key, gson.toJson(merged.sortedBy { it.timestamp })).commit()
                            // Each list fills in only its own total and added count.
                            glucoseTotal = merged.size; glucoseAdded = added
                        }
                        "injection_entries" -> {
                            val type = object : TypeToken<List<InjectionHistoryEntry>>() {}.type
                            val stored: List<InjectionHistoryEntry> = gson.fromJson(prefs.getString(key, "[]"), type) ?: emptyList()
                            val incoming: List<InjectionHistoryEntry> = gson.fromJson(incomingJson, type) ?: emptyList()
                            // Server entries are identified by id, temporary ones by timestamp,
                            // and the list is kept newest first as LocalDataManager stores it.
                            val (merged, added) = mergeLists(stored, incoming) { KeyExtractor(1).invoke(it) }
                            prefs.edit().putString(key, gson.toJson(merged.sortedByDescending { it.timestamp })).commit()
                            injectionTotal = merged.size; injectionAdded = added
                        }
                        "bolus_history" -> {
                            val type = object : TypeToken<List<BolusRecord>>() {}.type
                            val stored: List<BolusRecord> = gson.fromJson(prefs.getString(key, "[]"), type) ?: emptyList()
                            val incoming: List<BolusRecord> = gson.fromJson(incomingJson, type) ?: emptyList()
                            val (merged, added) = mergeLists(stored, incoming) { KeyExtractor(2).invoke(it) }
                            prefs.edit().putString(key, gson.toJson(merged.sortedBy { it.timestamp })).commit()
                            bolusTotal = merged.size; bolusAdded = added
                        }
                        "impact_records" -> {
                            val type = object : TypeToken<List<GlucoseImpactRecord>>() {}.type
                            val stored: List<GlucoseImpactRecord> = gson.fromJson(prefs.getString(key, "[]"), type) ?: emptyList()
                            val incoming: List<GlucoseImpactRecord> = gson.fromJson(incomingJson, type) ?: emptyList()
                            // Impact records are keyed by bolusId and sorted by injectionTime.
                            val (merged, added) = mergeLists(stored, incoming) { KeyExtractor(3).invoke(it) }
                            prefs.edit().putString(key, gson.toJson(merged.sortedBy { it.injectionTime })).commit()
                            gdiaTotal = merged.size; gdiaAdded = added
                        }
                        "events" -> {
                            val type = object : TypeToken<List<AppEvent>>() {}.type
                            val stored: List<AppEvent> = gson.fromJson(prefs.getString(key, "[]"), type) ?: emptyList()
                            val incoming: List<AppEvent> = gson.fromJson(incomingJson, type) ?: emptyList()
                            // Events are keyed by timestamp and kept newest first.
                            val (merged, added) = mergeLists(stored, incoming) { KeyExtractor(4).invoke(it) }
                            prefs.edit().putString(key, gson.toJson(merged.sortedByDescending { it.timestamp })).commit()
                            eventTotal = merged.size; eventAdded = added
                        }
                    }
                    continue  // списки замержены отдельным путём — в общий switch ниже не идём
                }

                // settingsRestored counts every settings key that reaches this point.
                if (category == "settings") settingsRestored++
                // The flag is set only when a non-blank api_key string is present. The other
                // licence keys are restored without affecting it.
                if (category == "api" && key == "api_key") {
                    val keyValue = entry.get("v")?.takeIf { it.isJsonPrimitive }?.asString
                    if (!keyValue.isNullOrBlank()) apiKeyRestored = true
                }
                // Без merge total — число записей во входящем списке.
                if (key in listKeys) {
                    // In overwrite mode, the total is the size of the incoming array, parsed again
                    // from the "v" string. A value that cannot be parsed counts as 0, but the
                    // string itself is still written below.
                    val incomingCount = entry.get("v")?.takeIf { it.isJsonPrimitive }?.asString
                        ?.let { try { com.google.gson.JsonParser.parseString(it).asJsonArray.size() } catch (e: Exception) { 0 } } ?: 0
                    when (key) {
                        "entries" -> glucoseTotal = incomingCount
                        "injection_entries" -> injectionTotal = incomingCount
                        "bolus_history" -> bolusTotal = incomingCount
                        "impact_records" -> gdiaTotal = incomingCount
                        "events" -> eventTotal = incomingCount
                    }
                }

                // Each key gets its own editor and commit, so keys handled earlier in the loop are
                // already stored if a later step throws.
                val editor = prefs.edit()
                // An entry with no type tag, or with an unknown tag, is skipped without writing
                // anything.
                val type = entry.get("t")?.takeIf { it.isJsonPrimitive }?.asString ?: continue
                when (type) {
                    "s" -> editor.putString(key, entry.get("v").asString)
                    "i" -> editor.putInt(key, entry.get("v").asInt)
                    "l" -> editor.putLong(key, entry.get("v").asLong)
                    "f" -> editor.putFloat(key, entry.get("v").asFloat)
                    "b" -> editor.putBoolean(key, entry.get("v").asBoolean)
                    // Пустая строка — пустой набор, а не набор из одной пустой строки
                    "ss" -> editor.putStringSet(key, entry.get("v").asString.let { if (it.isEmpty()) emptySet() else it.split("\u0001").toSet() })
                    else -> continue
                }
                editor.commit()
            }
        }

        // Runtime-состояние после восстановления сбрасываем.
        val mainPrefs = activity.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
        // Runtime keys are removed from the main file after all the writes, so those states start
        // fresh after every restore, whether or not the backup held any of them.
        val e = mainPrefs.edit()
        for (k in localStateKeys) e.remove(k)
        e.commit()
        val result = RestoreResult(settingsRestored, apiKeyRestored, glucoseTotal, glucoseAdded, injectionTotal,
            injectionAdded, bolusTotal, bolusAdded, gdiaTotal, gdiaAdded, eventTotal, eventAdded)
        // The whole result is logged under the "BackupManager" tag.
        android.util.Log.d("BackupManager", "Restore complete: $result")
        return result
    }

}

/** Сведения из meta-блока файла бэкапа и счётчики его содержимого (для превью перед восстановлением). */
data class BackupMeta(
    val appVersion: String, val createdAtMs: Long, val device: String, val formatVersion: Int,
    val settingsCount: Int, val hasApiKey: Boolean, val glucoseCount: Int, val injectionCount: Int,
    val bolusCount: Int, val gdiaCount: Int, val eventCount: Int
)

/** Разобранный бэкап: метаданные и корневой JSON, из которого restoreBackup читает prefs. */
class BackupCallback(val meta: BackupMeta, val root: JsonObject)

/** Ошибка формата файла бэкапа с сообщением для пользователя. */
class ApiError(message: String) : Exception(message)
