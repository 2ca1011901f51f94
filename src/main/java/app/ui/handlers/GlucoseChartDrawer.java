/*
 * Plots data points as small round dots inside a FrameLayout, adding one child View per item. Each
 * dot's x is spread evenly by list position, and its y is scaled from the value between glucoseMin
 * and glucoseMin + glucoseRange. Mode 0 takes GlucoseReading items. Any other mode takes an
 * ArrayList of kotlin.Pair whose first element is plotted, and marks the first and last points
 * with larger fixed-colour dots. Width and height are read when run executes, so it must run after
 * the layout is measured, or every point lands at the top-left corner.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.FrameLayout;

import com.dalretec.diamicropen.data.model.GlucoseReading;
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class GlucoseChartDrawer implements Runnable {
    // 0: plots glucose readings; otherwise plots value pairs with first and last point highlighted
    public final int mode;
    public final FrameLayout layout;
    public final List readings;
    /**
     * A zero or negative range places every point at mid-height instead of dividing by it.
     */
    public final float glucoseRange;
    public final float glucoseMin;
    public final GlucoseImpactActivity activity;

    public GlucoseChartDrawer(FrameLayout layout, List readings, float glucoseRange, float glucoseMin, GlucoseImpactActivity activity, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.readings = readings;
        this.glucoseRange = glucoseRange;
        this.glucoseMin = glucoseMin;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        GlucoseImpactActivity activity = this.activity;
        float glucoseMin = this.glucoseMin;
        float glucoseRange = this.glucoseRange;
        List readings = this.readings;
        FrameLayout layout = this.layout;
        switch (mode) {
            case 0: {
                int width = layout.getWidth();
                float height = (float) layout.getHeight();
                int idx = 0;
                Iterator iterator = readings.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    int index = idx;
                    idx++;
                    // Fires only if the counter has wrapped negative past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    GlucoseReading reading = (GlucoseReading) item;

                    // Example: 5 readings on a 400-px-wide layout put index 2 at 2 / 4 × 400 =
                    // 200. A single reading sits at x = 0 rather than dividing by zero.
                    float x = readings.size() > 1
                            ? (float) index / (readings.size() - 1) * width
                            : 0f;

                    // Example: glucoseMin 4, range 10 and a reading of 9 give (9 − 4) / 10 = 0.5.
                    float normalizedValue = glucoseRange > 0
                            ? (reading.getGlucose() - glucoseMin) / glucoseRange
                            : 0.5f;
                    // The axis is flipped because view y grows downward: 0.5 maps to height/2, the
                    // top of the range to 0, and the bottom to height. Values above the range give
                    // a negative y, which the clamp below raises to 0. Values below the range land
                    // beyond height.
                    float y = height * (1 - normalizedValue);

                    View point = new View(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(8, 8);
                    // Subtracting 4, half the 8-px size, centres the dot on (x, y). The clamp
                    // stops dots at the left or top edge from getting negative margins, so those
                    // are shifted inward rather than centred.
                    params.leftMargin = RangesKt.coerceAtLeast((int) (x - 4), 0);
                    params.topMargin = RangesKt.coerceAtLeast((int) (y - 4), 0);
                    point.setLayoutParams(params);

                    android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
                    shape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                    // The colour comes from the raw reading, not the normalised value, so it does
                    // not depend on the chart's range.
                    shape.setColor(GlucoseImpactActivity.glucoseColor(reading.getGlucose()));
                    point.setBackground(shape);

                    layout.addView(point);
                }
                return;
            }
            default: {
                // Throws ClassCastException unless the caller passed an ArrayList in this mode.
                ArrayList list = (ArrayList) readings;
                int width = layout.getWidth();
                float height = (float) layout.getHeight();
                Iterator iterator = list.iterator();
                int idx = 0;
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    int index = idx;
                    idx++;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    kotlin.Pair pair = (kotlin.Pair) item;

                    float x = list.size() > 1
                            ? (float) index / (list.size() - 1) * width
                            : 0f;

                    // Only the pair's first element is plotted or coloured; the second is never
                    // read here.
                    float normalizedValue = glucoseRange > 0
                            ? (((Number) pair.getFirst()).floatValue() - glucoseMin) / glucoseRange
                            : 0.5f;

                    float y = height * (1 - normalizedValue);

                    View point = new View(activity);

                    // first and last points are drawn larger
                    int pointSize = (index == 0 || index == CollectionsKt.getLastIndex(list))
                            ? 10 : 6;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pointSize, pointSize);
                    // pointSize / 2 is integer division: 10 gives 5 and 6 gives 3, so both sizes
                    // centre exactly on (x, y).
                    params.leftMargin = RangesKt.coerceAtLeast((int) (x - pointSize / 2), 0);
                    params.topMargin = RangesKt.coerceAtLeast((int) (y - pointSize / 2), 0);
                    point.setLayoutParams(params);

                    // The index 0 test comes first. A one-item list, whose only point is both
                    // first and last, therefore gets #2196F3 rather than #4CAF50.
                    int color = index == 0
                            ? android.graphics.Color.parseColor("#2196F3")
                            : index == CollectionsKt.getLastIndex(list)
                            ? android.graphics.Color.parseColor("#4CAF50")
                            : GlucoseImpactActivity.glucoseColor(((Number) pair.getFirst()).floatValue());

                    android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
                    shape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                    shape.setColor(color);
                    point.setBackground(shape);

                    // Existing children are never removed, so each run adds to whatever points are
                    // already drawn.
                    layout.addView(point);
                }
                return;
            }
        }
    }
}
