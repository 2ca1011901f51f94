/*
 * Maps taps on the export screen either to closing it or to startExport with a look-back window in
 * milliseconds, chosen by the fixed action code.
 */
package app.listeners;

import android.view.View;

import com.dalretec.diamicropen.ui.screens.ExportDataActivity;

public final class ExportDataClickListener implements View.OnClickListener {
    public final int action;
    public final ExportDataActivity host;

    public ExportDataClickListener(ExportDataActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        ExportDataActivity host = this.host;
        switch (action) {
            case 0:
                int i = ExportDataActivity.DEFAULT_VALUE;
                host.finish();
                return;
            case 1:
                int i2 = ExportDataActivity.DEFAULT_VALUE;
                // 86,400,000 ms is 24 hours, 604,800,000 is 7 days and 2,592,000,000 is 30 days.
                // The last exceeds int range, which is why the literals are long.
                host.startExport(86400000L);
                return;
            case 2:
                int i3 = ExportDataActivity.DEFAULT_VALUE;
                host.startExport(604800000L);
                return;
            default:
                int i4 = ExportDataActivity.DEFAULT_VALUE;
                host.startExport(2592000000L);
                return;
        }
    }
}
