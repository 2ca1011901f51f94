package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity;

import java.util.Calendar;

/**
 * Action 0 closes the screen, 1 steps back one day, and any other code steps forward one day.
 */
public final class InjectionGraphClickListener implements View.OnClickListener {
    public final int action;
    public final InjectionGraphActivity host;

    public InjectionGraphClickListener(InjectionGraphActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        InjectionGraphActivity host = this.host;
        switch (action) {
            case 0:
                host.finish();
                return;
            case 1:
                // Moves selectedCalendar back by one calendar day, then redraws for the new date.
                host.selectedCalendar.add(Calendar.DAY_OF_YEAR, -1);
                host.updateUi();
                return;
            default:
                Calendar calendar = host.selectedCalendar;
                Calendar today = host.todayCalendar;
                // Forward stepping stops once selectedCalendar matches todayCalendar, so the view
                // never moves past that day.
                if (host.isSameDay(calendar, today)) {
                    Toast.makeText(host, "Это сегодня", Toast.LENGTH_SHORT).show();
                } else {
                    // DAY_OF_YEAR arithmetic on Calendar rolls over across month and year
                    // boundaries.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    host.updateUi();
                }
                return;
        }
    }
}
