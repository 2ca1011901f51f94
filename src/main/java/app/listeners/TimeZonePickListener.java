package app.listeners;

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

// ДЕЙСТВИЕ: DialogInterface.OnClickListener — обрабатывает выбор часового пояса в диалоге из SettingsMenuActivity.
// PARAMS в конструкторе: List pairs — список пар (ID зоны, отображаемое название);
//                        SettingsMenuActivity context — нужна для SharedPreferences и Toast.
// Полученные данные: which = индекс выбранного элемента в списке (0-based).
// Вывод: обновляет AppGlobals.timeZoneId (ID выбранной зоны или null для системной), пересоздаёт AppGlobals.timeZone,
//        сохраняет ID в SharedPreferences (или удаляет ключ для системной зоны),
//        закрывает диалог, показывает Toast с названием выбранной зоны.
public final class TimeZonePickListener implements DialogInterface.OnClickListener {

    // pairs — список пар (ID зоны, отображаемое название).
    public final List pairs;

    // Ссылка на SettingsMenuActivity — нужна для SharedPreferences и Toast.
    public final SettingsMenuActivity context;

    // Конструктор: принимает список пар (ID зоны, отображаемое название) и context.
    public TimeZonePickListener(List pairs, SettingsMenuActivity context) {
        this.pairs = pairs;
        this.context = context;
    }

    /**
     * which must be a valid index into pairs, or get() throws. The first element of each pair is
     * the zone ID, and the second is what the Toast shows.
     */
    @Override
    public final void onClick(DialogInterface dlg, int which) {
        // which — индекс выбранного элемента; извлекаем соответствующую пару (ID зоны, отображаемое название).
        Pair sel = (Pair) pairs.get(which);
        // ID зоны: null если пустой или состоит из пробелов (системная зона); иначе строка с ID зоны.
        String id = (String) sel.getFirst();
        // A blank ID is stored as null, so "" and spaces both mean the system zone in AppGlobals
        // and in the preferences.
        AppGlobals.timeZoneId = (id == null || StringsKt.isBlank(id)) ? null : id;
        // Получаем SharedPreferences для сохранения настроек.
        SharedPreferences p = context.getSharedPreferences("diamicropen_prefs", 0);
        // Открываются также файлы истории, создаются Gson и DecimalFormat — результаты здесь не используются.
        context.getSharedPreferences("glucose_history", 0);
        context.getSharedPreferences("injection_history", 0);
        new Gson();
        new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        // The global ID is updated before the preferences are written. apply() writes
        // asynchronously, but AppGlobals already holds the new value.
        String tid = AppGlobals.timeZoneId;
        // Если ID зоны задан — сохраняем в SharedPreferences; если null — удаляем из SharedPreferences.
        if (tid != null && !StringsKt.isBlank(tid)) {
            p.edit().putString("time_zone_id", tid).apply();
        } else {
            p.edit().remove("time_zone_id").apply();
        }
        // Пересоздаём AppGlobals.timeZone по выбранному ID (или системная зона).
        AppGlobals.timeZone = (tid == null || StringsKt.isBlank(tid)) ? TimeZone.getDefault() : TimeZone.getTimeZone(tid);
        // The dialog is closed only after the zone is saved and applied. The Toast then confirms
        // the choice using the display name.
        dlg.dismiss();
        Toast.makeText(context, "Часовой пояс: " + sel.getSecond(), Toast.LENGTH_SHORT).show();
    }
}
