/*
 * Routes taps on the active-insulin stats screen by a fixed action code: 0 closes the screen, 1
 * opens the glucose impact screen, and every other value opens the injection graph screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.dalretec.diamicropen.ui.screens.ActiveInsulinStatsActivity;
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity;
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity;

public final class ActiveInsulinClickListener implements View.OnClickListener {
    public final int action;
    public final ActiveInsulinStatsActivity host;

    public ActiveInsulinClickListener(ActiveInsulinStatsActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        ActiveInsulinStatsActivity host = this.host;
        switch (action) {
            case 0:
                host.finish();
                return;
            case 1:
                // The host activity is the Intent's context, so the new screen stacks above it and
                // Back returns here.
                host.startActivity(new Intent(host, GlucoseImpactActivity.class));
                return;
            default:
                host.startActivity(new Intent(host, InjectionGraphActivity.class));
                return;
        }
    }
}
