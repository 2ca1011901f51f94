/*
 * Handles the injection graph's buttons by mode. Mode 0 closes the screen, mode 1 steps
 * selectedCalendar back one day and reloads, and any other mode steps it forward one day unless it is
 * already today. selectedCalendar is changed in place, so the activity's own Calendar holds the new
 * day before updateUi runs.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.Toast;

import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity;

import java.util.Calendar;

public final class InjectionGraphClickListener implements View.OnClickListener {
    // Selects which button of the screen this listener handles
    public final int mode;
    public final InjectionGraphActivity activity;

    public InjectionGraphClickListener(InjectionGraphActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        int mode = this.mode;
        InjectionGraphActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            case 1:
                // Field 6 is Calendar.DAY_OF_YEAR, and add rolls across year ends, so going back
                // from 1 January lands on 31 December of the previous year.
                activity.selectedCalendar.add(6, -1);
                activity.updateUi();
                return;
            default: {
                Calendar calendar = activity.selectedCalendar;
                Calendar today = activity.todayCalendar;
                // Do not move past the current day
                if (activity.isSameDay(calendar, today)) {
                    // Duration 0 is Toast.LENGTH_SHORT; the method returns before the date changes
                    // and updateUi is not called.
                    Toast.makeText(activity, "Это сегодня", Toast.LENGTH_SHORT).show();
                    return;
                }
                calendar.add(6, 1);
                activity.updateUi();
                return;
            }
        }
    }
}
