/*
 * Handles a pick in a time-zone list dialog. The chosen entry's id is normalized, then saved to or
 * removed from shared preferences, then resolved into a TimeZone held in AppGlobals. Finally
 * the dialog closes and a toast shows the entry's label.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.report.AppGlobals;
import com.dalretec.diamicropen.ui.screens.SettingsMenuActivity;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class TimeZoneChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Each element is a kotlin Pair of zone id and label, in the same order as the dialog items,
     * because onClick indexes this list directly with which.
     */
    public final List timeZones;
    public final SettingsMenuActivity activity;

    public TimeZoneChoiceListener(List timeZones, SettingsMenuActivity activity) {
        this.timeZones = timeZones;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Pair pair = (Pair) this.timeZones.get(which);
        String zoneId = (String) pair.getFirst();
        // A null id, or a blank one, is stored as null, which below
        // means the device default zone is used.
        AppGlobals.timeZoneId = zoneId == null || StringsKt.isBlank(zoneId) ? null : zoneId;
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("diamicropen_prefs", 0);
        this.activity.getSharedPreferences("glucose_history", 0);
        this.activity.getSharedPreferences("injection_history", 0);
        new Gson();
        new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        String selectedId = AppGlobals.timeZoneId;
        if (selectedId != null && !StringsKt.isBlank(selectedId)) {
            // The key "time_zone_id" is written for a real id and removed otherwise, so choosing
            // the default never leaves an earlier id saved.
            sharedPreferences.edit().putString("time_zone_id", selectedId).apply();
        } else {
            sharedPreferences.edit().remove("time_zone_id").apply();
        }
        String savedId = AppGlobals.timeZoneId;
        TimeZone timeZone;
        if (savedId != null && !StringsKt.isBlank(savedId)) {
            // TimeZone.getTimeZone returns GMT for an id it does not know rather than failing.
            timeZone = TimeZone.getTimeZone(savedId);
        } else {
            timeZone = TimeZone.getDefault();
        }
        AppGlobals.timeZone = timeZone;
        dialog.dismiss();
        Toast.makeText(this.activity,
                "\u0427\u0430\u0441\u043e\u0432\u043e\u0439 \u043f\u043e\u044f\u0441: " + pair.getSecond(),
                Toast.LENGTH_SHORT).show();
    }
}
