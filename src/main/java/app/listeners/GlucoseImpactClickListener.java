package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity;

import java.util.Calendar;

// ДЕЙСТВИЕ: Кастомный View.OnClickListener — обрабатывает нажатия на кнопки экрана GlucoseImpactActivity.
// PARAMS в конструкторе: GlucoseImpactActivity activity, int mode (0=назад, 1=предыдущий день, 2=следующий день, иначе — вопрос ХФ).
// Полученные данные: mode определяет ветку поведения в onClick().
// Вывод 0 (mode=0): закрывает Activity.
// Вывод 1 (mode=1): вычитает 1 день из показываемой даты и вызывает loadDay().
// Вывод 2 (mode=2): если показываемая дата уже сегодняшняя — показывает Toast; иначе прибавляет 1 день и вызывает loadDay().
// Вывод по умолчанию: показывает диалог-объяснение формулы хлебного фактора (ХФ = хлебные единицы ÷ доза инсулина).
public final class GlucoseImpactClickListener implements View.OnClickListener {

    // mode определяет ветку: 0=назад, 1=пред день, 2=след день, иначе — вопрос ХФ.
    public final int mode;

    // Ссылка на GlucoseImpactActivity — нужна для изменения показываемой даты и вызова loadDay().
    public final GlucoseImpactActivity activity;

    // Конструктор: принимает Activity и mode.
    public GlucoseImpactClickListener(GlucoseImpactActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Each button gets its own instance, and mode picks the branch. The date is changed in place
     * on activity.selectedDate, so every listener on the same screen sees the change.
     */
    @Override
    public final void onClick(View it) {
        // mode=0 — кнопка "назад": закрывает текущий экран.
        // mode=1 — кнопка "предыдущий день": сдвигает показываемую дату на 1 день назад и перезагружает данные.
        // mode=2 — кнопка "следующий день": сдвигает дату на 1 день вперёд; блокирует попытку перейти дальше сегодняшнего дня.
        // Остальные значения — кнопка "?": показывает попап с объяснением что такое хлебный фактор и как он используется.
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            // DAY_OF_YEAR with add() rolls over into the previous year. For example, 1 January
            // becomes 31 December of the year before. There is no lower bound, so the user can
            // keep going back.
            case 1: {
                // Сдвигаем показываемую дату на день назад.
                activity.selectedDate.add(Calendar.DAY_OF_YEAR, -1);
                // Перезагружаем данные экрана.
                activity.loadDay();
                return;
            }
            // Moving forward is refused only when the shown date is on the same day as
            // today. Any date before it can still be moved forward one day at a time.
            case 2: {
                Calendar t = activity.selectedDate;
                Calendar n = activity.today;
                // Если показываемая дата совпадает с сегодняшней (today) — переходить вперёд некуда.
                if (GlucoseImpactActivity.isSameDay(t, n)) {
                    Toast.makeText(activity, "Это сегодня", Toast.LENGTH_SHORT).show();
                } else {
                    // Only after this step does the shown date move. The Toast branch leaves both
                    // Calendars untouched and does not refresh the screen.
                    activity.selectedDate.add(Calendar.DAY_OF_YEAR, 1);
                    // Перезагружаем данные за следующий день.
                    activity.loadDay();
                }
                return;
            }
            // Any mode other than 0, 1 or 2 lands here. The dialog has no negative button, and
            // "Понятно" with a null listener just closes it.
            default: {
                // Показываем попап с объяснением хлебного фактора: что это, как считается, нормальные значения,
                // как учитывается время между инъекцией и едой, как использовать при расчёте дозы.
                new AlertDialog.Builder(activity).setTitle("Что такое хлебный фактор?").setMessage("Хлебный фактор (ХФ) — это соотношение хлебных единиц к единицам инсулина.\n\n📐 Формула:\nХФ = Хлебные единицы ÷ Доза инсулина\n\n📊 Нормальные значения:\n• 0.8–1.5 ХЕ/ед — норма\n• < 0.8 — возможно слишком много инсулина\n• > 1.5 — возможно недостаточно инсулина\n\n⏰ Учет времени:\n• Инсулин за 15+ мин до еды: эффективнее на 10%\n• Инсулин после еды: эффективность снижается на 10-15%\n\n💡 Как использовать:\n1. Заполните ХЕ и время для каждой инъекции\n2. Смотрите свой средний ХФ\n3. Используйте для расчета доз: Доза = ХЕ ÷ ХФ\n\n⚠️ Важно:\nХФ индивидуален и зависит от:\n• Времени суток (утром обычно выше)\n• Физической активности\n• Типа инсулина\n• Индивидуальных особенностей").setPositiveButton("Понятно", null).show();
                return;
            }
        }
    }
}
