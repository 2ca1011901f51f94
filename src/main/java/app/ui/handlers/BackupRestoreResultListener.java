/*
 * Receives the uri chosen for a backup or a restore. Both paths mark the activity as busy and
 * launch a BackupFileIo on Dispatchers.IO. Mode 0 passes the activity's
 * pending backup string along with the uri; every other mode passes only the uri.
 */
package app.ui.handlers;

import android.net.Uri;

import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity;

import androidx.activity.result.ActivityResultCallback;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BackupRestoreResultListener implements ActivityResultCallback<Uri> {
    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupRestoreResultListener(BackupRestoreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        switch (mode) {
            case 0:
                // A null uri starts nothing, and the pending string is then kept for later.
                if (uri != null) {
                    String pending = activity.pendingBackup;
                    if (pending != null) {
                        // Cleared before launch, so a second callback finds null and cannot start
                        // the same backup twice.
                        activity.pendingBackup = null;
                        activity.busy = true;
                        activity.setProgressVisible(true);
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT, (scope, continuation) -> new BackupFileIo(1, activity, uri, pending).run(continuation));
                    }
                }
                break;
            default:
                if (uri != null) {
                    // Only the restore path checks busy, so a restore is refused while a task is
                    // already marked running.
                    if (!activity.busy) {
                        activity.busy = true;
                        activity.setProgressVisible(true);
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT, (scope, continuation) -> new BackupFileIo(0, activity, uri, null).run(continuation));
                    }
                }
        }
    }
}
