/*
 * Maps the export screen's buttons to actions. Mode 0 closes the screen, and the other modes call
 * startExport with a period length in milliseconds; any mode above 2 falls to the thirty-day
 * case.
 */
package app.ui.handlers;

import android.view.View;

import com.dalretec.diamicropen.ui.screens.ExportDataActivity;

public final class ExportPeriodClickListener implements View.OnClickListener {
    // Selects which button of the screen this listener handles
    public final int mode;
    public final ExportDataActivity activity;

    public ExportPeriodClickListener(ExportDataActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        int mode = this.mode;
        ExportDataActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                // one day
                activity.startExport(86400000L);
                return;
            }
            case 2: {
                // seven days
                activity.startExport(604800000L);
                return;
            }
            default: {
                // thirty days
                activity.startExport(2592000000L);
                return;
            }
        }
    }
}
