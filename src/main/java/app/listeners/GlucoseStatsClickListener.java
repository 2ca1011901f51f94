package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity;

import java.util.Calendar;

// ДЕЙСТВИЕ: Кастомный View.OnClickListener — обрабатывает нажатия на кнопки экрана GlucoseStatsActivity.
// PARAMS в конструкторе: GlucoseStatsActivity activity, int mode (0=назад, 1=предыдущий день, иначе — следующий день).
// Полученные данные: mode определяет ветку поведения в onClick().
// Вывод 0 (mode=0): закрывает Activity.
// Вывод 1 (mode=1): вычитает 1 день из показываемой даты и вызывает refreshDate().
// Вывод по умолчанию: если показываемая дата уже сегодняшняя — показывает Toast; иначе прибавляет 1 день и вызывает refreshDate().
public final class GlucoseStatsClickListener implements View.OnClickListener {

    // mode определяет ветку: 0=назад, 1=пред день, иначе — след день.
    public final int mode;

    // Ссылка на GlucoseStatsActivity — нужна для изменения показываемой даты и вызова refreshDate().
    public final GlucoseStatsActivity activity;

    // Конструктор: принимает Activity и mode.
    public GlucoseStatsClickListener(GlucoseStatsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Same date logic as the impact screen, but mode 2 and every other value both mean "next day".
     * There is no help dialog here.
     */
    @Override
    public final void onClick(View it) {
        // mode=0 — кнопка "назад": закрывает текущий экран.
        // mode=1 — кнопка "предыдущий день": сдвигает показываемую дату на 1 день назад и перезагружает данные.
        // Иначе — кнопка "следующий день": сдвигает дату на 1 день вперёд; блокирует попытку перейти дальше сегодняшнего дня.
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            // Changes activity.selectedDate in place. With add(), DAY_OF_YEAR rolls across year
            // boundaries, and there is no lower limit on how far back the user can go.
            case 1: {
                // Сдвигаем показываемую дату на день назад.
                activity.selectedDate.add(Calendar.DAY_OF_YEAR, -1);
                // Перезагружаем данные экрана.
                activity.refreshDate();
                return;
            }
            // Forward movement stops only when the shown date falls on the same day as
            // today. The time of day is not compared, only the day.
            default: {
                Calendar t = activity.selectedDate;
                Calendar n = activity.today;
                // Если показываемая дата совпадает с сегодняшней (today) — переходить вперёд некуда.
                if (GlucoseStatsActivity.isSameDay(t, n)) {
                    Toast.makeText(activity, "Это сегодня", Toast.LENGTH_SHORT).show();
                } else {
                    // This branch is the only place that moves the date forward. After it,
                    // refreshDate() reloads data for the new day.
                    activity.selectedDate.add(Calendar.DAY_OF_YEAR, 1);
                    // Перезагружаем данные за следующий день.
                    activity.refreshDate();
                }
                return;
            }
        }
    }
}
