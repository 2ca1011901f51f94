/*
 * Keeps a bolus history as JSON in a private SharedPreferences file, together with settings:
 * duration hours (default 6), onset minutes (default 15) and an enabled flag. addBolus reads the
 * history, drops duplicates and non-positive doses, appends the new record, prunes it and writes
 * it back. calculateActiveInsulin decays each recent bolus linearly over the duration and sums
 * what remains as insulin on board. It also finds the latest active bolus and picks a
 * Russian-language recommendation from the total. cleanupOldBoluses is called by both paths and
 * may rewrite the stored history.
 */
package insulin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.backup.BeforeTimestampFilter;
import app.data.ImpactFormatter;

import com.dalretec.diamicropen.data.local.BolusRecordListType;
import com.dalretec.diamicropen.data.model.ActiveInsulinResult;
import com.dalretec.diamicropen.data.model.BolusRecord;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import formatting.DoseFormatter;

public final class ActiveInsulinManager {

    /**
     * Every value, including the serialized history under "bolus_history", is read from and
     * written to this file on each call; nothing is cached in fields.
     */
    public SharedPreferences prefs;
    public Gson converter;

    // Active Insulin Manager
    public ActiveInsulinManager(final Context context) {
        // getClass() serves as a null check and throws NullPointerException for a null context.
        context.getClass();
        final SharedPreferences myPrefs = context.getSharedPreferences("active_insulin_prefs", Context.MODE_PRIVATE);
        myPrefs.getClass();
        this.prefs = myPrefs;
        this.converter = new Gson();
    }


    /**
     * Linear decay of the remaining dose fraction. Example: 90 minutes into 360 gives 1 - 0.25 =
     * 0.75. A negative age counts as full, and a duration of 0 returns 0 before any division.
     */
    public static float remainingFractionForGroup(float minutesAgo, float durationMinutes) {
        if (minutesAgo < 0.0f) {
            return 1.0f;
        } else {
            if (minutesAgo >= durationMinutes) {
                return 0.0f;
            } else {
                return 1.0f - minutesAgo / durationMinutes;
            }
        }
    }

    /**
     * Piecewise activity curve: a quadratic ramp before onset, then full, then linear decline.
     * With 360 total and 15 onset: 10 min gives 0.444, 200 min (ratio 0.556) gives 0.689, 300 min
     * (ratio 0.833) gives 0.2. Ages outside [0, total) give 0.
     */
    public float getInsulinActivity(float minutesAgo, float totalDuration) {
        if (!(minutesAgo < 0.0f || minutesAgo >= totalDuration)) {
            float onset = (float)
                    ((SharedPreferences) this.prefs).getInt(
                            "insulin_onset_minutes",
                            15
                    );
            float timeRatio = minutesAgo / totalDuration;
            // The onset ramp is checked before the ratio bands, so a long onset overrides the
            // full-activity band.
            if (minutesAgo < onset) {
                float linear = minutesAgo / onset;
                return linear * linear;
            } else {
                if (timeRatio < 0.4f) {
                    return 1.0f;
                } else if (timeRatio < 0.75f) {
                    float progress = (timeRatio - 0.4f) / 0.35f;
                    return 1.0f - progress * 0.7f;
                } else {
                    float progress = (timeRatio - 0.75f) / 0.25f;
                    return 0.3f * (1.0f - progress);
                }
            }
        } else {
            return 0.0f;
        }
    }

    /**
     * type must be non-null; getClass() throws otherwise.
     */
    public void addBolus(float dose, long timestamp, String type) {
        type.getClass();
        Log.d(
                "ActiveInsulinManager",
                "addBolusFromPenData called: dose=" + dose + ", time=" + timestamp + ", type=" + type
        );

        // A duplicate needs both an exact timestamp and an exact float dose match; the same time
        // with a different dose is stored.
        if (getBolusHistory().stream().anyMatch(b -> b.getTimestamp() == timestamp && b.getDose() == dose)) {
            Log.d("ActiveInsulinManager",
                    "Bolus already exists (timestamp=" + timestamp + ", dose=" + dose + "), skipping");
            return;
        }

        if (dose <= 0.0f) {
            Log.w("ActiveInsulinManager", "Dose is zero or negative, skipping");
            return;
        }

        if (dose <= 0.0f) {
            Log.w(
                    "ActiveInsulinManager",
                    "Attempted to add zero or negative dose: " + dose
            );
        } else {
            // The first argument is the insertion time from the clock, and the third is the
            // caller's timestamp. The age calculations use getTimestamp.
            BolusRecord bolus =
                    new BolusRecord(
                            System.currentTimeMillis(),
                            dose,
                            timestamp,
                            type,
                            null);

            // Copied because getBolusHistory may return an immutable empty list.
            List<BolusRecord> bolusesMutable = CollectionsKt.toMutableList(this.getBolusHistory());
            bolusesMutable.add(bolus);
            // Pruning may already write the history; the write below then stores the same pruned
            // list, including the new bolus.
            this.cleanupOldBoluses(bolusesMutable);
            ((SharedPreferences) this.prefs).edit()
                    .putString(
                            "bolus_history",
                            ((Gson) converter).toJson(bolusesMutable)
                    )
                    .apply();

            Log.d(
                    "ActiveInsulinManager",
                    "✅ BOLUS ADDED: " + dose + "U at timestamp=" + timestamp + ", total boluses: " + bolusesMutable.size()
            );
        }
        Log.d(
                "ActiveInsulinManager",
                "Bolus successfully added from pen data"
        );

    }

    public ActiveInsulinResult calculateActiveInsulin() {
        int hours = this.getDurationHours();
        int groupDurationMinutes = hours * 60;

        List allBoluses = this.getBolusHistory();
        // Pruning runs on a copy, so allBoluses keeps the pruned entries. They fall outside the
        // duration and the next filter drops them anyway.
        this.cleanupOldBoluses(CollectionsKt.toMutableList(allBoluses));
        long currentTime = System.currentTimeMillis();

        final int finalGroupDurationMinutes = groupDurationMinutes;
        ArrayList recentBoluses = new ArrayList();

        for (Object element : allBoluses) {
            BolusRecord b = (BolusRecord) element;
            // Integer division truncates to whole minutes, so 359.9 minutes counts as 359.
            long minutesAgo = (currentTime - b.getTimestamp()) / 60000L;
            // With the default 6 h, that is 360 minutes: a bolus 359 minutes old is kept and one
            // 360 minutes old is dropped.
            boolean keep = (float) minutesAgo < finalGroupDurationMinutes;
            if (keep) {
                recentBoluses.add(element);
            }
        }

        List activeBoluses = new ArrayList();

        for (Object element : recentBoluses) {
            BolusRecord bolus = (BolusRecord) element;
            long minutesSinceBolus = (currentTime - bolus.getTimestamp()) / 60000L;
            float remainingFraction = remainingFractionForGroup(minutesSinceBolus, (float) groupDurationMinutes);
            // Drops boluses with 0.05 U or less remaining. For example, 2 U at 180 of 360 minutes
            // leaves 1.0 U and is kept. 0.1 U at 300 minutes leaves about 0.017 U and is dropped.
            boolean keep = bolus.getDose() * remainingFraction > 0.05f;
            if (keep) {
                activeBoluses.add(element);
            }
        }

        // Summed in double, then narrowed to float below.
        double totalIob = 0.0;
        for (Object element : activeBoluses) {
            BolusRecord bolus = (BolusRecord) element;
            long minutesSinceBolus = (currentTime - bolus.getTimestamp()) / 60000L;
            float remainingFraction = remainingFractionForGroup(minutesSinceBolus, (float) groupDurationMinutes);
            totalIob += bolus.getDose() * remainingFraction;
        }

        float iob = (float) totalIob;

        // Most recent active bolus
        Iterable collection = (Iterable) activeBoluses;
        // Manual max by timestamp; on ties the earlier list element wins, and an empty list leaves
        // maxItem null.
        Iterator iterator = collection.iterator();
        Object maxItem = null;

        if (!iterator.hasNext()) {
            maxItem = null;
        } else {
            maxItem = iterator.next();
            if (iterator.hasNext()) {
                long maxValue = ((BolusRecord) maxItem).getTimestamp();
                do {
                    Object item = iterator.next();
                    long timestamp = ((BolusRecord) item).getTimestamp();
                    if (maxValue < timestamp) {
                        maxItem = item;
                        maxValue = timestamp;
                    }
                } while (iterator.hasNext());
            }
        }

        BolusRecord lastBolus = (BolusRecord) maxItem;
        if (!activeBoluses.isEmpty()) {
            // Only logs the active boluses; the result does not depend on this string.
            String groupsInfo = CollectionsKt.joinToString(activeBoluses, ", ", "", "", -1, "...", new ImpactFormatter(currentTime, this, finalGroupDurationMinutes));
            Log.d("ActiveInsulinManager", "IOB: " + activeBoluses.size() + " boluses, total=" + iob + ", [" + groupsInfo + "]");
        }

        String recommendation;
        // Example: an iob of 3.5 gives a 60-minute wait and 2.5 gives 45. Totals in (1, 2] show
        // the formatted amount, (0.3, 1] a generic reminder, and 0.3 or less the full-dose
        // message.
        if (iob > 2.0f) {
            int waitMinutes = iob > 3.0f ? 60 : (iob > 2.0f ? 45 : (iob > 1.5f ? 30 : 15));
            recommendation = "⚠️ Подождите " + waitMinutes + " мин";
        } else if (iob > 1.0f) {
            recommendation = "⚡ Учтите " + DoseFormatter.format(iob) + " ед при расчете";
        } else if (iob > 0.3f) {
            recommendation = "✓ Учтите остаток при расчете";
        } else {
            recommendation = "✓ Можно вводить полную дозу";
        }
        // Null when no bolus is active, so callers of ActiveInsulinResult must handle a missing
        // timestamp.
        Long lastTimestamp = lastBolus != null ? lastBolus.getTimestamp() : null;
        return new ActiveInsulinResult(iob,
                activeBoluses,
                hours,
                lastTimestamp,
                recommendation);
    }

    /**
     * The list must be mutable, because entries BeforeTimestampFilter matches are removed in place. The
     * cutoff is duration plus 24 hours, for example 30 h for the default 6 h. Preferences are
     * written only if something was removed.
     */
    public void cleanupOldBoluses(List boluses) {
        int hours = this.getDurationHours();
        long cutoffTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis((long) (hours + 24));

        int initialSize = boluses.size();
        CollectionsKt.removeAll(boluses,
                new BeforeTimestampFilter(cutoffTime));

        if (boluses.size() != initialSize) {
            ((SharedPreferences) this.prefs).edit()
                    .putString(
                            "bolus_history",
                            ((Gson) converter).toJson(boluses)
                    )
                    .apply();
            Log.d("ActiveInsulinManager", "Cleaned up " + (initialSize - boluses.size()) + " old boluses (cutoff: " + hours + "h + 24h buffer)");
        }
    }

    /**
     * Returns an empty immutable list when the stored JSON is missing, parses to null or throws,
     * so callers must copy the list before mutating it.
     */
    public List<BolusRecord> getBolusHistory() {
        String json = ((SharedPreferences) this.prefs).getString(
                "bolus_history",
                "[]"
        );
        json = (json != null) ? json : "[]";
        try {
            Type listType =
                    new BolusRecordListType().getType();
            List boluses =
                    (List) ((Gson) this.converter).fromJson(json, listType);
            return (boluses == null) ? ((List) CollectionsKt.emptyList()) : boluses;
        } catch (Exception ex) {
            Log.e("ActiveInsulinManager", "Error parsing boluses", (Throwable) ex);
            return (List) CollectionsKt.emptyList();
        }
    }

    public int getDurationHours() {
        return ((SharedPreferences) this.prefs).getInt(
                "insulin_duration_hours",
                6
        );
    }

    public boolean isEnabled() {
        return ((SharedPreferences) this.prefs).getBoolean(
                "active_insulin_enabled",
                false
        );
    }

    public SharedPreferences getSharedPreferences() {
        return this.prefs;
    }

    public void setEnabled(boolean enabled) {
        this.prefs.edit().putBoolean("active_insulin_enabled", enabled).apply();
    }

    public void setDurationHours(int hours) {
        this.prefs.edit().putInt("insulin_duration_hours", hours).apply();
    }

    public void setOnsetMinutes(int minutes) {
        this.prefs.edit().putInt("insulin_onset_minutes", minutes).apply();
    }

    /**
     * Overwrites the stored history as given; no deduplication or pruning runs here.
     */
    public void setBoluses(List<BolusRecord> boluses) {
        this.prefs.edit().putString("bolus_history", this.converter.toJson(boluses)).apply();
    }

    // Удаляет историю болюсов; настройки остаются
    public void clearAll() {
        this.prefs.edit().remove("bolus_history").apply();
    }

    public float getRemainingFraction(float minutesAgo, float durationMinutes) {
        return remainingFractionForGroup(minutesAgo, durationMinutes);
    }
}
