/*
 * Maps a fixed action code to a navigation step on the active-insulin stats screen: 0 closes the
 * screen, 1 opens the glucose-impact screen, and any other value opens the injection graph.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.dalretec.diamicropen.ui.screens.ActiveInsulinStatsActivity;
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity;
import com.dalretec.diamicropen.ui.screens.InjectionGraphActivity;

public final class ActiveInsulinStatsClickListener implements View.OnClickListener {
    public final int action;
    public final ActiveInsulinStatsActivity activity;

    public ActiveInsulinStatsClickListener(ActiveInsulinStatsActivity activity, int action) {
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
                this.activity.startActivity(new Intent(this.activity, GlucoseImpactActivity.class));
                break;
            default:
                // Every code besides 0 and 1 lands here, so an unexpected code still opens the
                // graph.
                this.activity.startActivity(new Intent(this.activity, InjectionGraphActivity.class));
        }
    }
}
