/*
 * Keeps the app's local state in three private SharedPreferences files: one for general settings
 * and small records, one for glucose history JSON and one for injection history JSON. Each list is
 * stored as a single Gson-serialized JSON array under one key, so every change reads the whole
 * list, filters or merges it in memory and writes the whole list back. Readers fall back to an
 * empty list when a key is missing or its JSON fails to parse. The constructor also passes the
 * general preferences to AppGlobals.load. Most remaining methods are single-key getters and
 * setters with fixed defaults.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import app.report.AppGlobals;

import com.dalretec.diamicropen.data.local.AppEventListType;
import com.dalretec.diamicropen.data.local.GlucoseHistoryEntryListType;
import com.dalretec.diamicropen.data.local.InjectionHistoryEntryListType;
import com.dalretec.diamicropen.data.model.AppEvent;
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry;
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry;
import com.dalretec.diamicropen.data.model.LicenseData;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

// ✅ Manager for storing glucose history and dose events locally

public final class LocalDataManager {
    /**
     * Used to open the three preference files and, in isNetworkAvailable, to get the connectivity
     * service.
     */
    public final Context context;
    /**
     * General file: settings, the events list, license JSON, snooze deadlines and error flags. The
     * same object is also handed out by getSharedPreferences and getPreferences.
     */
    public final SharedPreferences prefs;
    /**
     * Only the key "entries" is read here, and clearGlucoseData wipes the whole file.
     */
    public final SharedPreferences glucosePrefs;
    /**
     * Holds "injection_entries", a JSON array that saveInjectionEntry writes newest first.
     */
    public final SharedPreferences injectionPrefs;
    public final Gson gson;
    /**
     * The "#.#" pattern with US symbols gives at most one decimal and always a dot separator,
     * whatever the device locale, e.g. 7.46 becomes "7.5" and 5.0 becomes "5".
     */
    public final DecimalFormat decimalFormat;

    public LocalDataManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE);
        this.glucosePrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE);
        this.injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE);
        this.gson = new Gson();
        // ✅ Форматтер для чисел
        this.decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        // The chosen time zone (time_zone_id) is loaded with the preferences.
        AppGlobals.load(this.prefs);
    }

    // ==================== GLUCOSE BASIC OPERATIONS ====================

    public List<GlucoseHistoryEntry> getLast24Hours() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, measured back from the current clock.
        long twentyFourHoursAgo = System.currentTimeMillis() - (24 * 60 * 60 * 1000L);
        List<GlucoseHistoryEntry> allEntries = getAllHistoryEntries();
        List<GlucoseHistoryEntry> filtered = new ArrayList<>();

        for (GlucoseHistoryEntry entry : allEntries) {
            // An entry exactly on the boundary is kept, and so is any entry stamped in the future.
            if (entry.getTimestamp() >= twentyFourHoursAgo) {
                filtered.add(entry);
            }
        }

        // The result is sorted ascending, oldest first, so callers do not depend on the stored
        // order.
        filtered.sort((a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
        Log.d("LocalDataManager", "getLast24Hours: " + filtered.size() + " entries from " + allEntries.size() + " total");

        return filtered;
    }

    public List<GlucoseHistoryEntry> getAllHistoryEntries() {
        // The "[]" default makes a fresh install give an empty list; the null check covers a null
        // stored under the key.
        String json = ((SharedPreferences) glucosePrefs).getString("entries", "[]");
        if (json == null) {
            json = "[]";
        }
        try {
            // Gson returns null for the JSON literal "null". Malformed JSON throws and is caught,
            // so a caller cannot tell corrupt data from no data. The fallback is Kotlin's
            // read-only empty list.
            List<GlucoseHistoryEntry> list = gson.fromJson(json, new GlucoseHistoryEntryListType().getType());
            return list != null ? list : CollectionsKt.emptyList();
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

    // ========== ИН'ЕКЦИИ ==========

    public void saveInjectionEntry(InjectionHistoryEntry entry) {
        // The list is copied into a mutable one because getInjectionEntries may return a read-only
        // empty list.
        List<InjectionHistoryEntry> entries = CollectionsKt.toMutableList(getInjectionEntries());

        // 1. Если это СЕРВЕРНАЯ запись — удаляем temporary запись с тем же timestamp
        if (!entry.isTemporary()) {
            // Проверяем, нет ли уже такой же серверной записи
            for (InjectionHistoryEntry e : entries) {
                // Ids are compared with ==. A server entry whose id is already stored as a server
                // entry is dropped before anything is written.
                if (e.getId() == entry.getId() && !e.isTemporary()) {
                    Log.d("LocalDataManager", "Server entry already exists: ID=" + entry.getId() + ", skipping");
                    return;
                }
            }

            // Ищем temporary запись по timestamp
            int replaceIndex = -1;
            // Only the first temporary entry with an equal timestamp is removed. Example: a
            // temporary entry at t=1000, then a server entry with id 7 at t=1000, leaves only the
            // server entry.
            for (int i = 0; i < entries.size(); i++) {
                InjectionHistoryEntry e = entries.get(i);
                if (e.getTimestamp() == entry.getTimestamp() && e.isTemporary()) {
                    replaceIndex = i;
                    break;
                }
            }

            if (replaceIndex != -1) {
                entries.remove(replaceIndex);
                Log.d("LocalDataManager", "Replaced temporary entry with server entry ID=" + entry.getId());
            }
        }
        // 2. Если это TEMPORARY — проверяем дубли по timestamp
        else {
            for (InjectionHistoryEntry e : entries) {
                // Any stored entry with the same timestamp, server or temporary, blocks a new
                // temporary one, so a temporary entry that arrives after its server entry is
                // ignored.
                if (e.getTimestamp() == entry.getTimestamp()) {
                    Log.d("LocalDataManager", "Entry with timestamp=" + entry.getTimestamp() + " already exists, ignoring temporary");
                    return;
                }
            }
        }

        // 3. Добавляем новую запись
        entries.add(entry);

        // 4. Ограничение хранения
        int retentionDays = ((SharedPreferences) prefs).getInt("injection_data_retention_days", 30);
        // The default of 30 days gives 2,592,000,000 ms.
        long retentionMillis = retentionDays * 24 * 60 * 60 * 1000L;
        long cutoffTime = System.currentTimeMillis() - retentionMillis;

        List<InjectionHistoryEntry> filtered = new ArrayList<>();
        for (InjectionHistoryEntry e : entries) {
            // The entry just added is filtered too, so an entry older than the retention window is
            // discarded right after being appended.
            if (e.getTimestamp() >= cutoffTime) {
                filtered.add(e);
            }
        }

        // 5. Удаляем дубли (temporary — по timestamp, серверные — по ID)
        Set<String> seen = new HashSet<>();
        List<InjectionHistoryEntry> unique = new ArrayList<>();
        for (InjectionHistoryEntry e : filtered) {
            // The prefixes keep the two key spaces apart, so a timestamp and a server id with the
            // same number cannot collide.
            String key = e.isTemporary() ?
                    "temp_" + e.getTimestamp() :
                    "server_" + e.getId();
            // The first occurrence in list order wins. Because new duplicates already returned
            // early above, this mostly removes duplicates that were in the stored data.
            if (seen.add(key)) {
                unique.add(e);
            }
        }

        // 6. Сортируем по времени (новые сверху)
        unique.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));

        ((SharedPreferences) injectionPrefs).edit()
                .putString("injection_entries", ((Gson) gson).toJson(unique))
                .commit();

        // This log runs only after the synchronous commit above, so the stored list already holds
        // the entry unless the retention cutoff removed it.
        Log.d("LocalDataManager", "✅ Injection saved: ID=" + entry.getId() +
                ", temp=" + entry.isTemporary() + ", total: " + unique.size());
    }

    public List<InjectionHistoryEntry> getInjectionEntries() {
        // Same read pattern as the glucose history, but a parse failure is logged before the empty
        // list is returned.
        String json = ((SharedPreferences) injectionPrefs).getString("injection_entries", "[]");
        if (json == null) {
            json = "[]";
        }
        try {
            List<InjectionHistoryEntry> list = gson.fromJson(json, new InjectionHistoryEntryListType().getType());
            return list != null ? list : CollectionsKt.emptyList();
        } catch (Exception e) {
            Log.e("LocalDataManager", "Error parsing injection entries", e);
            return CollectionsKt.emptyList();
        }
    }

    public float getLastKnownDose() {
        // Returns 0.0 when no dose has been stored.
        return ((SharedPreferences) prefs).getFloat("last_known_dose", 0.0f);
    }

    public long getLastInjectionTime() {
        return ((SharedPreferences) prefs).getLong("last_injection_time", 0L);
    }

    // ========== ВСПОМОГАТЕЛЬНЫЕ МЕТОДЫ ==========

    public boolean isGlucoseMonitoringEnabled() {
        return ((SharedPreferences) prefs).getBoolean("glucose_monitoring_enabled", false);
    }

    public void setApiKey(String key) {
        ((SharedPreferences) prefs).edit().putString("api_key", key).apply();
    }

    /**
     * Never returns null; when the key is absent or null it gives an empty string.
     */
    public String getApiKey() {
        String key = ((SharedPreferences) prefs).getString("api_key", "");
        if (key == null) {
            return "";
        }
        return key;
    }

    public boolean hasApiKey() {
        // Only the empty string counts as no key; a string of spaces counts as present.
        return getApiKey().length() > 0;
    }

    /**
     * Reads three separate keys as one pending record. It returns null, not an empty Triple,
     * unless both dose and time are above zero.
     */
    public Triple<Float, Long, String> getPendingGlucoseDose() {
        float dose = ((SharedPreferences) prefs).getFloat("pending_gd_dose", 0.0f);
        long time = ((SharedPreferences) prefs).getLong("pending_gd_time", 0L);
        String type = ((SharedPreferences) prefs).getString("pending_gd_type", "");
        if (type == null) {
            type = "";
        }

        // Example: dose 4.0 with time 0 gives null, while dose 4.0 with time 1700 gives the
        // record, even with an empty type.
        if (dose > 0 && time > 0) {
            return new Triple<>(dose, time, type);
        }
        return null;
    }

    /**
     * All three keys are removed in one edit, so no partial record is left for
     * getPendingGlucoseDose to read.
     */
    public void clearPendingGlucoseDose() {
        ((SharedPreferences) prefs).edit()
                .remove("pending_gd_dose")
                .remove("pending_gd_time")
                .remove("pending_gd_type")
                .apply();
    }

    /**
     * addEvent keeps this list newest first, trimmed to 24 hours and 200 items.
     */
    public List<AppEvent> getEvents() {
        String json = ((SharedPreferences) prefs).getString("events", "[]");
        if (json == null) {
            json = "[]";
        }
        try {
            List<AppEvent> list = gson.fromJson(json, new AppEventListType().getType());
            return list != null ? list : CollectionsKt.emptyList();
        } catch (Exception e) {
            return CollectionsKt.emptyList();
        }
    }

// ✅Лицензии

    public void saveLicenseData(LicenseData data) {
        ((SharedPreferences) prefs).edit()
                .putString("license_data", ((Gson) gson).toJson(data))
                .apply();
    }

    public LicenseData getLicenseData() {
        // The null default lets an absent license be told apart from a stored one.
        String json = ((SharedPreferences) prefs).getString("license_data", null);
        if (json != null) {
            try {
                // JSON that cannot be parsed is treated the same as no license.
                return ((Gson) gson).fromJson(json, LicenseData.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public boolean hasValidLicense() {
        LicenseData data = getLicenseData();
        // Whether a license counts as valid is decided only by LicenseData.isValid.
        return data != null && data.isValid();
    }

    // ✅ HISTORY BY TIME RANGE

    public List<GlucoseHistoryEntry> getGlucoseHistoryBetween(long startTime, long endTime) {
        List<GlucoseHistoryEntry> allEntries = getAllHistoryEntries();
        List<GlucoseHistoryEntry> filtered = new ArrayList<>();

        for (GlucoseHistoryEntry entry : allEntries) {
            long ts = entry.getTimestamp();
            // Both bounds are inclusive. If startTime is greater than endTime, the result is
            // empty.
            if (ts >= startTime && ts <= endTime) {
                filtered.add(entry);
            }
        }

        // Sort by time (oldest first)
        filtered.sort((a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
        return filtered;
    }

    // ✅ SNOOZE

    public void snoozeLowAlert() {
        // The duration is read from preferences at call time; the default 15 minutes gives 900,000
        // ms.
        long snoozeDurationMs = getSnoozeDurationMinutes() * 60 * 1000L;
        long snoozeUntil = System.currentTimeMillis() + snoozeDurationMs;

        ((SharedPreferences) prefs).edit().putLong("snooze_low_until", snoozeUntil).apply();
        ((SharedPreferences) prefs).edit().putFloat("low_episode_min", 0.0f).apply(); // Сброс эпизода

        // Besides the deadline, low_episode_min is reset to 0, each in its own asynchronous apply.
        Log.d("LocalDataManager", "Low alert snoozed until " + new Date(snoozeUntil));
    }

    public void snoozeHighAlert() {
        // Same as snoozeLowAlert, but it uses the high keys and resets high_episode_max.
        long snoozeDurationMs = getSnoozeDurationMinutes() * 60 * 1000L;
        long snoozeUntil = System.currentTimeMillis() + snoozeDurationMs;

        ((SharedPreferences) prefs).edit().putLong("snooze_high_until", snoozeUntil).apply();
        ((SharedPreferences) prefs).edit().putFloat("high_episode_max", 0.0f).apply(); // Сброс эпизода

        Log.d("LocalDataManager", "High alert snoozed until " + new Date(snoozeUntil));
    }

    /**
     * A value of 0 means no snooze has been set; callers compare it with the current time.
     */
    public long getLowSnoozeUntil() {
        return ((SharedPreferences) prefs).getLong("snooze_low_until", 0L);
    }

    public long getHighSnoozeUntil() {
        return ((SharedPreferences) prefs).getLong("snooze_high_until", 0L);
    }

    // ✅ OLD DATA ACKNOWLEDGMENT

    public boolean isOldDataAcknowledged() {
        // Four flags decide the result: the acknowledgment, when it happened, the latest glucose
        // timestamp and whether data is currently marked old.
        boolean acknowledged = ((SharedPreferences) prefs).getBoolean("old_data_acknowledged", false);
        long acknowledgeTime = ((SharedPreferences) prefs).getLong("old_data_acknowledge_time", 0L);
        long lastFetchTime = ((SharedPreferences) prefs).getLong("last_glucose_timestamp", 0L);
        boolean currentOldState = ((SharedPreferences) prefs).getBoolean("data_is_old", false);

        // If acknowledged but data is no longer old or newer data arrived, then reset
        if (acknowledged && (!currentOldState || lastFetchTime > acknowledgeTime)) {
            ((SharedPreferences) prefs).edit().putBoolean("old_data_acknowledged", false).remove("old_data_acknowledge_time").apply();
            // This getter also writes. It clears the acknowledgment once data is no longer old or
            // a newer reading arrived. Example: acknowledged at 1000 with last_glucose_timestamp
            // 2000 resets and returns false.
            return false;
        }

        // Returns true only while the acknowledgment stands and data is still marked old.
        return acknowledged && currentOldState;
    }

    public void resetErrorState() {
        ((SharedPreferences) prefs).edit().putInt("consecutive_error_count", 0).apply();
        // The error count, mode flag and entry time are reset in three separate apply calls.
        setErrorModeEnabled(false);
        ((SharedPreferences) prefs).edit().putLong("error_mode_entered_time", 0L).apply();

        Log.d("LocalDataManager", "Error state reset");
    }

    public boolean isErrorModeEnabled() {
        return ((SharedPreferences) prefs).getBoolean("error_mode_enabled", false);
    }

    public void setErrorModeEnabled(boolean enabled) {
        prefs.edit().putBoolean("error_mode_enabled", enabled).apply();
    }

    public int getSnoozeDurationMinutes() {
        // Defaults to 15 when nothing has been set.
        return ((SharedPreferences) prefs).getInt("snooze_duration_minutes", 15);
    }

    // ✅ LOGGING EVENTS

    public void addEvent(String type, String title, String message) {
        // One clock reading is passed to AppEvent twice, in the first and fifth arguments.
        long now = System.currentTimeMillis();
        List<AppEvent> events = new ArrayList<>(getEvents());

        AppEvent newEvent = new AppEvent(
                now,
                type,
                title,
                message,
                now,
                false
        );

        // Putting the new event at index 0 keeps the list newest first, so the 200-item cut below
        // drops the oldest.
        events.add(0, newEvent); // insert at beginning

        // store only last 24 hours
        long twentyFourHoursAgo = now - (24 * 60 * 60 * 1000L);
        List<AppEvent> filtered = new ArrayList<>();
        for (AppEvent e : events) {
            // Old events are trimmed only when a new event is added.
            if (e.getTimestamp() >= twentyFourHoursAgo) {
                filtered.add(e);
            }
        }

        // limit size to 200 events
        if (filtered.size() > 200) {
            // Example: 250 events within 24 hours keep the 200 newest. subList returns a view,
            // which Gson serializes like a normal list.
            filtered = filtered.subList(0, 200);
        }

        ((SharedPreferences) prefs).edit().putString("events", ((Gson) gson).toJson(filtered)).commit();
    }

    /**
     * Duplicates are removed by timestamp alone, whether temporary or server. The first entry in
     * stored order wins, and that order is newest first as written.
     */
    public List<InjectionHistoryEntry> getRecentInjections(int limit) {
        List<InjectionHistoryEntry> all = getInjectionEntries();

        // Убираем дубли по timestamp
        HashSet<Long> seen = new HashSet<>();
        List<InjectionHistoryEntry> unique = new ArrayList<>();

        for (InjectionHistoryEntry entry : all) {
            // A limit above the count returns every unique entry; a negative limit makes subList
            // throw.
            if (seen.add(entry.getTimestamp())) {
                unique.add(entry);
            }
        }

        // Сортируем по времени (новые сверху)
        unique.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));

        // Берём limit записей
        return unique.subList(0, Math.min(limit, unique.size()));
    }

    // 🔊 Настройка вибрации
    public boolean isVibrationEnabled() {
        // Defaults to enabled.
        return ((SharedPreferences) prefs).getBoolean("vibration_enabled", true); // По умолчанию включена
    }

    // 📏 Настройка размера шрифта виджета
    public String getWidgetTextSize() {
        // Falls back to "medium" when the key is absent or null.
        String size = ((SharedPreferences) prefs).getString("widget_text_size", "medium");
        if (size == null) {
            return "medium";
        }
        return size;
    }

    // Прямой доступ к настройкам под именами, которыми их читают экраны и слушатели
    public SharedPreferences getSharedPreferences() {
        // Returns the same object as getPreferences, so writes made through it share keys with
        // this class.
        return prefs;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public void setVibrationEnabled(boolean enabled) {
        prefs.edit().putBoolean("vibration_enabled", enabled).apply();
    }

    public void setLowSnoozeUntil(long until) {
        prefs.edit().putLong("snooze_low_until", until).apply();
    }

    public void setHighSnoozeUntil(long until) {
        prefs.edit().putLong("snooze_high_until", until).apply();
    }

    public void setSnoozeDurationMinutes(int minutes) {
        prefs.edit().putInt("snooze_duration_minutes", minutes).apply();
    }

    public void setGlucoseMonitoringEnabled(boolean enabled) {
        prefs.edit().putBoolean("glucose_monitoring_enabled", enabled).apply();
    }

    // Настройки уведомлений ручки
    public boolean isNotifyInjection() {
        // Each pen notification toggle defaults to true.
        return prefs.getBoolean("notify_injection", true);
    }

    public void setNotifyInjection(boolean enabled) {
        prefs.edit().putBoolean("notify_injection", enabled).apply();
    }

    public boolean isNotifyCartridge() {
        return prefs.getBoolean("notify_cartridge", true);
    }

    public void setNotifyCartridge(boolean enabled) {
        prefs.edit().putBoolean("notify_cartridge", enabled).apply();
    }

    public boolean isNotifyBattery() {
        return prefs.getBoolean("notify_battery", true);
    }

    public void setNotifyBattery(boolean enabled) {
        prefs.edit().putBoolean("notify_battery", enabled).apply();
    }

    public boolean isNotifyInsulin() {
        return prefs.getBoolean("notify_insulin", true);
    }

    public void setNotifyInsulin(boolean enabled) {
        prefs.edit().putBoolean("notify_insulin", enabled).apply();
    }

    public int getBatteryThreshold() {
        // The battery threshold defaults to 20.
        return prefs.getInt("battery_threshold", 20);
    }

    public void setBatteryThreshold(int value) {
        prefs.edit().putInt("battery_threshold", value).apply();
    }

    public float getInsulinThreshold() {
        // The insulin threshold defaults to 30.0.
        return prefs.getFloat("insulin_threshold", 30.0f);
    }

    public void setInsulinThreshold(float value) {
        prefs.edit().putFloat("insulin_threshold", value).apply();
    }

    // Пороги и быстрые изменения глюкозы
    public float getLowGlucoseThreshold() {
        // The low and high glucose defaults are 3.9 and 10.0.
        return prefs.getFloat("low_glucose_threshold", 3.9f);
    }

    public void setLowGlucoseThreshold(float value) {
        prefs.edit().putFloat("low_glucose_threshold", value).apply();
    }

    public float getHighGlucoseThreshold() {
        return prefs.getFloat("high_glucose_threshold", 10.0f);
    }

    public void setHighGlucoseThreshold(float value) {
        prefs.edit().putFloat("high_glucose_threshold", value).apply();
    }

    public boolean isRapidChangeMonitoringEnabled() {
        // Rapid-change monitoring defaults to off; its threshold and duration default to 3.0 and
        // 30.
        return prefs.getBoolean("rapid_change_monitoring_enabled", false);
    }

    public void setRapidChangeMonitoringEnabled(boolean enabled) {
        prefs.edit().putBoolean("rapid_change_monitoring_enabled", enabled).apply();
    }

    public float getRapidChangeThreshold() {
        return prefs.getFloat("rapid_change_threshold", 3.0f);
    }

    public void setRapidChangeThreshold(float value) {
        prefs.edit().putFloat("rapid_change_threshold", value).apply();
    }

    public int getRapidChangeDuration() {
        return prefs.getInt("rapid_change_duration", 30);
    }

    public void setRapidChangeDuration(int minutes) {
        prefs.edit().putInt("rapid_change_duration", minutes).apply();
    }

    public boolean getRapidRiseNotificationsEnabled() {
        // The rise and fall notifications both default to on.
        return prefs.getBoolean("rapid_rise_notifications_enabled", true);
    }

    public void setRapidRiseNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("rapid_rise_notifications_enabled", enabled).apply();
    }

    public boolean getRapidFallNotificationsEnabled() {
        return prefs.getBoolean("rapid_fall_notifications_enabled", true);
    }

    public void setRapidFallNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("rapid_fall_notifications_enabled", enabled).apply();
    }

    // Сроки хранения
    public int getGlucoseDataRetentionDays() {
        // Glucose data retention defaults to 7 days.
        return prefs.getInt("glucose_data_retention_days", 7);
    }

    public void setGlucoseDataRetentionDays(int days) {
        prefs.edit().putInt("glucose_data_retention_days", days).apply();
    }

    public int getInjectionDataRetentionDays() {
        // Same key and default of 30 as the value read inside saveInjectionEntry.
        return prefs.getInt("injection_data_retention_days", 30);
    }

    public void setInjectionDataRetentionDays(int days) {
        prefs.edit().putInt("injection_data_retention_days", days).apply();
    }

    // Лицензия: отметки проверки
    public void removeLicenseStatus() {
        // Removes only the status key; the check and success times stay.
        prefs.edit().remove("license_status").apply();
    }

    public void setLicenseCheckTime(long time) {
        prefs.edit().putLong("license_check_time", time).apply();
    }

    public void setLicenseSuccessTime(long time) {
        prefs.edit().putLong("license_success_time", time).apply();
    }

    public long getLastBackupMs() {
        // Returns 0 when no backup time has been stored.
        return prefs.getLong("last_backup_ms", 0L);
    }

    public void setLastBackupMs(long time) {
        prefs.edit().putLong("last_backup_ms", time).apply();
    }

    // Очистка данных
    public void clearGlucoseData() {
        // Clears the whole glucose file synchronously with commit.
        glucosePrefs.edit().clear().commit();
    }

    public void clearInjectionData() {
        injectionPrefs.edit().clear().commit();
    }

    public void clearAll() {
        // Clears only the general file, which includes the API key, license and all settings; the
        // glucose and injection files are left as they are.
        prefs.edit().clear().commit();
    }

    public boolean isNetworkAvailable() {
        // getActiveNetwork needs the ACCESS_NETWORK_STATE permission and returns null when there
        // is no default network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        // Both capabilities are required, so a connected network that has not passed the system's
        // connectivity validation counts as unavailable.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
