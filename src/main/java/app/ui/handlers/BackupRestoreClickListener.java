/*
 * Routes taps on the backup screen by mode. Mode 0 closes the activity. Modes 1 and 2 read the
 * current options and hand a task built from them to s3.b0_2.c. Any other value passes a list of
 * MIME types to openFileLauncher.t. Modes 1 and 2 share the activity's inProgress flag, which they
 * set together with the progress display before handing off the task.
 */
package app.ui.handlers;

import android.view.View;

import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity;

import app.backup.BackupOptions;

public final class BackupRestoreClickListener implements View.OnClickListener {
    // Selects which button of the screen this listener handles
    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupRestoreClickListener(BackupRestoreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        int mode = this.mode;
        BackupRestoreActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                // A tap while the flag is set is ignored, so a second task cannot be started on
                // top of the first; this listener never clears the flag.
                if (activity.inProgress) {
                    return;
                }
                BackupOptions options = activity.collectOptions();
                // The options are read before the flag is raised, so they reflect the screen at
                // the moment of the tap.
                activity.inProgress = true;
                activity.showProgress(true);
                s3.b0_2.c(s3.z_2.a(s3.j0_2.b), null, new SuspendTaskLambda(activity, options, null, 0), 3);
                return;
            }
            case 2: {
                if (activity.inProgress) {
                    return;
                }
                BackupOptions options = activity.collectOptions();
                activity.inProgress = true;
                activity.showProgress(true);
                s3.b0_2.c(s3.z_2.a(s3.j0_2.b), null, new BackupSaveTask(activity, options, null), 3);
                return;
            }
            default: {
                activity.openFileLauncher.t(new java.lang.String[]{"application/json", "application/octet-stream", "text/plain", "*/*"});
                return;
            }
        }
    }
}
