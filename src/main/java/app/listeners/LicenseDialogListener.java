/*
 * Dialog button handler for the license screen. By a fixed action code it opens the main flow
 * through the host, moves on to API settings, or just closes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity;
import com.dalretec.diamicropen.ui.screens.LicenseActivity;

public final class LicenseDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final LicenseActivity host;

    public LicenseDialogListener(LicenseActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LicenseActivity host = this.host;
        switch (action) {
            case 0:
                host.openMain();
                return;
            case 1:
                host.startActivity(new Intent(host, ApiSettingsActivity.class));
                // Finishing after the launch removes the license screen from the back stack, so
                // Back from API settings does not return to it.
                host.finish();
                return;
            default:
                host.finish();
                return;
        }
    }
}
