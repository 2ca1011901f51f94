/*
 * Steps the glucose stats screen through days. By action code it closes the screen, moves
 * selectedDate one day back, or moves it one day forward unless it already falls on today. Every
 * move reloads the data.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Toast;

import com.dalretec.diamicropen.ui.screens.GlucoseStatsActivity;

import java.util.Calendar;

public final class GlucoseStatsClickListener implements View.OnClickListener {
    public final int action;
    public final GlucoseStatsActivity activity;

    public GlucoseStatsClickListener(GlucoseStatsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                // Calendar.add carries across month and year bounds, so 1 January steps to 31
                // December of the year before; the activity's own Calendar changes in place before
                // refreshDate reads it.
                this.activity.selectedDate.add(Calendar.DAY_OF_YEAR, -1);
                this.activity.refreshDate();
                break;
            default: {
                Calendar selected = this.activity.selectedDate;
                Calendar today = this.activity.today;
                // Forward moves stop at today, so a future day is never reached; trying only shows
                // a toast.
                if (GlucoseStatsActivity.isSameDay(selected, today)) {
                    Toast.makeText(this.activity, "\u042d\u0442\u043e \u0441\u0435\u0433\u043e\u0434\u043d\u044f",
                            Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(Calendar.DAY_OF_YEAR, 1);
                    this.activity.refreshDate();
                }
            }
        }
    }
}
