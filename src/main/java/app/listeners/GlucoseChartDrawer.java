package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.dalretec.diamicropen.data.model.GlucoseReading;
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

// ДЕЙСТВИЕ: Runnable для изображения точечного графика сахара крови (без линий — только цветные точки) в FrameLayout.
// PARAMS в конструкторе: FrameLayout layout — контейнер, куда добавляются точки;
//                        List entries — список записей сахара;
//                        float range — диапазон значений сахара для нормализации Y;
//                        float minGlucose — минимальный сахар (смещение для нормализации Y);
//                        GlucoseImpactActivity activity — контекст для создания View;
//                        int mode — 0=список GlucoseReading, иначе — список пар (значение сахара, ...).
// ВНИМАНИЕ — два режима:
// Режим 0 (mode=0): принимает List<GlucoseReading> entries.
//     Размер точек: 8x8 px.
//     Цвет точки: glucoseColor() по значению сахара.
//     Позиция по X: равномерно распределено по ширине контейнера (0 до containerWidth).
//     Позиция по Y: normalized = (value - min) / range, containerHeight - normalized*containerHeight,
//     так что БОЛЬШИЕ значения вверху, МЕНЬШИЕ внизу (как на обычном графике).
// Остальные режимы: принимает ArrayList пар, где первый элемент — значение сахара.
//     Первая и последняя точки: 10x10 px — ВЫДЕЛЕНЫ КРУПНЕЕ ОСТАЛЬНЫХ.
//     Остальные точки: 6x6 px.
//     Цвет точки: #2196F3 (синий) для первой, #4CAF50 (зелёный) для последней, glucoseColor() для остальных.
// Вывод: по одному View (точка) для каждой записи добавлены в контейнер layout; линий нет.
public final class GlucoseChartDrawer implements Runnable {

    // mode определяет ветку: 0=записи GlucoseReading, иначе — пары.
    public final int mode;

    // layout — контейнер (FrameLayout) куда добавляются точечные View; один View = одна точка графика.
    public final FrameLayout layout;

    // entries — данные: GlucoseReading для mode=0 или пары для остальных режимов.
    public final List entries;

    // range — диапазон значений Y для нормализации координат (если не больше 0 — все точки в середину).
    public final float range;

    // minGlucose — минимальное значение сахара; используется для смещения Y.
    public final float minGlucose;

    // Ссылка на Activity — нужна как контекст для создания View.
    public final GlucoseImpactActivity activity;

    // Конструктор: принимает все зависимости.
    public GlucoseChartDrawer(FrameLayout layout, List entries, float range, float minGlucose, GlucoseImpactActivity activity, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.entries = entries;
        this.range = range;
        this.minGlucose = minGlucose;
        this.activity = activity;
    }

    /**
     * Reads getWidth() and getHeight() when it runs. Before layout these return 0, which would
     * stack every point at (0,0), so run it after the container has been measured.
     */
    @Override
    public final void run() {
        // mode=0 — одинаковый размер точек, цвет по значению сахара.
        // Иначе — первая точка большая синяя, последняя большая зелёная, остальные маленькие цветные.
        switch (mode) {
            // Each entry is spread evenly by index, not by its time. For example, with w=100 and 5
            // entries, index 2 gives px_x=50 and leftMargin=46.
            case 0: {
                int w = layout.getWidth();
                int h = layout.getHeight();
                // Перебираем все записи — каждая станет отдельным View-точкой по координатам X,Y.
                int i = 0;
                Iterator<GlucoseReading> it = entries.iterator();
                while (it.hasNext()) {
                    GlucoseReading e = it.next();
                    int i2 = i + 1;
                    // Переполнение индекса — kotlin.collections.CollectionsKt.throwIndexOverflow() при i < 0.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    int idx = i;
                    i = i2;
                    // px_x: позиция X пропорциональна индексу записи — первая в 0, последняя в w (ширина контейнера).
                    float px_x = entries.size() > 1 ? (idx / (float) (entries.size() - 1)) * w : 0f;
                    // normalized: (value - min) / range — значение от 0 до 1, где 1=max сахар.
                    // Если range не больше 0 — точка в центре (0.5).
                    float normalized = range > 0 ? (e.getGlucose() - minGlucose) / range : 0.5f;
                    // py: переворачиваем — больший сахар должен быть выше на экране (ближе к топу контейнера).
                    float py = h * (1f - normalized);
                    // Создаём View-точку размером 8x8 px.
                    View v = new View(activity);
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(8, 8);
                    // Центрируем точку по px_x/py: смещаем на половину размера точки влево/вверх.
                    p.leftMargin = RangesKt.coerceAtLeast((int) (px_x - 4), 0);
                    p.topMargin = RangesKt.coerceAtLeast((int) (py - 4), 0);
                    v.setLayoutParams(p);
                    GradientDrawable d = new GradientDrawable();
                    // SHAPE_OVAL = 1 — круг.
                    d.setShape(1);
                    // Цвет точки — glucoseColor() по значению сахара.
                    d.setColor(GlucoseImpactActivity.glucoseColor(e.getGlucose()));
                    v.setBackground(d);
                    layout.addView(v);
                }
                return;
            }
            // The cast fails with ClassCastException unless entries is really an ArrayList. Each
            // first element must be a Number.
            default: {
                // Первая и последняя точки выделены цветом и крупнее остальных.
                ArrayList<Pair<? extends Number, ?>> list = (ArrayList) entries;
                int w2 = layout.getWidth();
                int h2 = layout.getHeight();
                int out = 0;
                Iterator<Pair<? extends Number, ?>> pairIterator = list.iterator();
                while (pairIterator.hasNext()) {
                    Pair<? extends Number, ?> e2 = pairIterator.next();
                    int i3 = out + 1;
                    if (out < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    int idx2 = out;
                    out = i3;
                    float px_x2 = list.size() > 1 ? (idx2 / (float) (list.size() - 1)) * w2 : 0f;
                    float py2 = h2 * (1f - (range > 0 ? (e2.getFirst().floatValue() - minGlucose) / range : 0.5f));
                    // Первая (index==0) и последняя точка — 10x10 px, остальные — 6x6 px.
                    int size = (idx2 == 0 || idx2 == CollectionsKt.getLastIndex(list)) ? 10 : 6;
                    View v2 = new View(activity);
                    FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(size, size);
                    // Integer halving of size: 10 gives 5 and 6 gives 3, so the centre shift
                    // matches the point size.
                    p2.leftMargin = RangesKt.coerceAtLeast((int) (px_x2 - (size / 2)), 0);
                    p2.topMargin = RangesKt.coerceAtLeast((int) (py2 - (size / 2)), 0);
                    v2.setLayoutParams(p2);
                    int color;
                    if (idx2 == 0) {
                        // #2196F3 = синий — первая точка выделена отдельно.
                        color = Color.parseColor("#2196F3");
                    } else {
                        if (idx2 == CollectionsKt.getLastIndex(list)) {
                            // #4CAF50 = зелёный — последняя точка выделена отдельно.
                            color = Color.parseColor("#4CAF50");
                        } else {
                            // Остальные точки — обычные цвета через glucoseColor().
                            color = GlucoseImpactActivity.glucoseColor(e2.getFirst().floatValue());
                        }
                    }
                    GradientDrawable d2 = new GradientDrawable();
                    // SHAPE_OVAL = 1 — круг.
                    d2.setShape(1);
                    d2.setColor(color);
                    v2.setBackground(d2);
                    layout.addView(v2);
                }
                return;
            }
        }
    }
}
