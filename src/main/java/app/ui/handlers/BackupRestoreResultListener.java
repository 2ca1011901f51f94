/*
 * Receives the uri chosen for a backup or a restore. Both paths mark the activity as processing
 * and launch a BackupRestoreTask on the background dispatcher. Mode 0 passes the activity's
 * pending backup string along with the uri; every other mode passes only the uri.
 */
package app.ui.handlers;

import android.net.Uri;

import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity;

import coroutines.CoroutineLauncher;
import coroutines.DispatcherPool;
import coroutines.ScopeFactory;
import result.UriResultCallback;

public final class BackupRestoreResultListener implements UriResultCallback {
    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupRestoreResultListener(BackupRestoreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onUriResult(Object obj) {
        Uri uri = (Uri) obj;
        switch (mode) {
            case 0:
                // A null uri starts nothing, and the pending string is then kept for later.
                if (uri != null) {
                    String pending = activity.pendingBackup;
                    if (pending != null) {
                        // Cleared before launch, so a second callback finds null and cannot start
                        // the same backup twice.
                        activity.pendingBackup = null;
                        activity.isProcessing = true;
                        activity.setProcessing(true);
                        CoroutineLauncher.launch(ScopeFactory.create(DispatcherPool.background), null,
                                new BackupRestoreTask(activity, uri, pending, null), 3);
                    }
                }
                break;
            default:
                if (uri != null) {
                    // Only the restore path checks isProcessing, so a restore is refused while a
                    // task is already marked running.
                    if (!activity.isProcessing) {
                        activity.isProcessing = true;
                        activity.setProcessing(true);
                        CoroutineLauncher.launch(ScopeFactory.create(DispatcherPool.background), null,
                                new BackupRestoreTask(activity, uri, null), 3);
                    }
                }
        }
    }
}
