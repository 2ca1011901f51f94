/*
 * Handles the license dialog's buttons by mode. Mode 0 calls openMain, mode 1 opens
 * ApiSettingsActivity and closes the license screen, and any other value just closes it.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalretec.diamicropen.ui.screens.ApiSettingsActivity;
import com.dalretec.diamicropen.ui.screens.LicenseActivity;

public final class LicenseDialogListener implements DialogInterface.OnClickListener {
    // Selects which dialog button this listener handles
    public final int mode;
    public final LicenseActivity activity;

    public LicenseDialogListener(LicenseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        LicenseActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.openMain();
                return;
            }
            case 1: {
                // The settings screen is started before finish, so it launches while this activity
                // is still alive. Back from it will not return to the license screen.
                activity.startActivity(new Intent(activity, ApiSettingsActivity.class));
                activity.finish();
                return;
            }
            default: {
                activity.finish();
                return;
            }
        }
    }
}
