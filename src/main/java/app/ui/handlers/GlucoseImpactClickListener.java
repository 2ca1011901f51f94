/*
 * Drives the glucose impact screen's buttons by mode. Mode 0 closes the screen, modes 1 and 2 move
 * selectedDate one day back or forward and reload, and any other value shows an explanatory
 * dialog. Day navigation works like the injection graph handler: selectedDate is changed in place
 * before loadDay runs, and stepping forward stops once it is the same day as today. Going back has
 * no limit.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Toast;

import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity;

import java.util.Calendar;

public final class GlucoseImpactClickListener implements View.OnClickListener {
    // Selects which button of the screen this listener handles
    public final int mode;
    public final GlucoseImpactActivity activity;

    public GlucoseImpactClickListener(GlucoseImpactActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        int mode = this.mode;
        GlucoseImpactActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            case 1:
                // Field 6 is Calendar.DAY_OF_YEAR, so -1 moves exactly one calendar day back,
                // crossing month and year boundaries as needed.
                activity.selectedDate.add(6, -1);
                activity.loadDay();
                return;
            case 2: {
                Calendar calendar = activity.selectedDate;
                Calendar calendar3 = activity.today;
                // Do not move past the current day
                if (GlucoseImpactActivity.isSameDay(calendar, calendar3)) {
                    // Duration 0 is Toast.LENGTH_SHORT. Returning here leaves the date untouched
                    // and skips the reload, so a forward tap on today only shows the message.
                    Toast.makeText(activity, "Это сегодня", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Forward moves happen only one day at a time and only while the dates differ, so
                // selectedDate cannot move past today here.
                calendar.add(6, 1);
                activity.loadDay();
                return;
            }
            default: {
                // Shows a fixed text explaining the bread factor: bread units divided by insulin
                // dose, its usual ranges, and how timing and other conditions shift it. The text
                // is built in code rather than taken from resources. The positive button has a
                // null listener, so tapping it only dismisses the dialog.
                new android.app.AlertDialog.Builder(activity)
                        .setTitle("Что такое хлебный фактор?")
                        .setMessage("Хлебный фактор (ХФ) — это соотношение хлебных единиц к единицам инсулина.\n\n📐 Формула:\nХФ = Хлебные единицы ÷ Доза инсулина\n\n📊 Нормальные значения:\n" +
                                "• 0.8–1.5 ХЕ/ед — норма\n" +
                                "• < 0.8 — возможно слишком много инсулина\n" +
                                "• > 1.5 — возможно недостаточно инсулина\n\n" +
                                "⏰ Учет времени:\n" +
                                "• Инсулин за 15+ мин до еды: эффективнее на 10%\n" +
                                "• Инсулин после еды: эффективность снижается на 10-15%\n\n" +
                                "💡 Как использовать:\n" +
                                "1. Заполните ХЕ и время для каждой инъекции\n" +
                                "2. Смотрите свой средний ХФ\n" +
                                "3. Используйте для расчета доз: Доза = ХЕ ÷ ХФ\n\n" +
                                "\u26a0\ufe0f Важно:\n" +
                                "ХФ индивидуален и зависит от:\n" +
                                "• Времени суток (утром обычно выше)\n" +
                                "• Физической активности\n" +
                                "• Типа инсулина\n" +
                                "• Индивидуальных особенностей")
                        .setPositiveButton("Понятно", null)
                        .show();
                return;
            }
        }
    }
}
