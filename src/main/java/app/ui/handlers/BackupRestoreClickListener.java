/*
 * Routes taps on the backup screen by mode. Mode 0 closes the activity. Modes 1 (save) and 2
 * (share) read the current options and launch a task built from them on Dispatchers.IO. Any other
 * value passes a list of MIME types to the restore launcher. Modes 1 and 2 share the activity's
 * busy flag, which they set together with the progress display before launching the task.
 */
package app.ui.handlers;

import android.view.View;

import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity;

import app.backup.BackupOptions;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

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
                if (activity.busy) {
                    return;
                }
                BackupOptions options = activity.buildOptions();
                // The options are read before the flag is raised, so they reflect the screen at
                // the moment of the tap.
                activity.busy = true;
                activity.setProgressVisible(true);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> activity.prepareBackup(options, continuation));
                return;
            }
            case 2: {
                if (activity.busy) {
                    return;
                }
                BackupOptions options = activity.buildOptions();
                activity.busy = true;
                activity.setProgressVisible(true);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new BackupSaveTask(activity, options).run(continuation));
                return;
            }
            default: {
                activity.getRestoreLauncher().launch(new java.lang.String[]{"application/json", "application/octet-stream", "text/plain", "*/*"});
                return;
            }
        }
    }
}
