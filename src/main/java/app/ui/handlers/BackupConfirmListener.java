/*
 * Confirms the backup dialog. It reads seven checkboxes from the dialog view into a BackupOptions
 * and checks whether radioMerge is the selected mode. It then marks the activity busy, shows
 * progress, and launches a BackupRunner carrying the activity, callback, options and merge flag
 * on Dispatchers.IO.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.dalretec.diamicropen.R;
import com.dalretec.diamicropen.ui.screens.BackupRestoreActivity;

import app.backup.BackupCallback;
import app.backup.BackupOptions;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BackupConfirmListener implements DialogInterface.OnClickListener {
    public final View view;
    public final BackupRestoreActivity activity;
    public final BackupCallback backupCallback;

    public BackupConfirmListener(View view, BackupRestoreActivity activity, BackupCallback backupCallback) {
        this.view = view;
        this.activity = activity;
        this.backupCallback = backupCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        View view = this.view;

        // All seven arguments are booleans, so the order must match the BackupOptions constructor
        // exactly. Swapping two would silently exchange those choices instead of failing to
        // compile.
        BackupOptions options = new BackupOptions(
                ((CheckBox) view.findViewById(R.id.chkSettings)).isChecked(),
                ((CheckBox) view.findViewById(R.id.chkApiKey)).isChecked(),
                ((CheckBox) view.findViewById(R.id.chkGlucose)).isChecked(),
                ((CheckBox) view.findViewById(R.id.chkInjections)).isChecked(),
                ((CheckBox) view.findViewById(R.id.chkBoluses)).isChecked(),
                ((CheckBox) view.findViewById(R.id.chkGdia)).isChecked(),
                ((CheckBox) view.findViewById(R.id.chkEvents)).isChecked()
        );
        // Any other checked id yields false. This includes -1, which RadioGroup returns when
        // nothing is checked.
        boolean isMerge = ((RadioGroup) view.findViewById(R.id.radioMode)).getCheckedRadioButtonId() == R.id.radioMerge;
        BackupRestoreActivity activity = this.activity;
        // The flag and progress display are set before the task is handed off, in the same order
        // the backup screen's own buttons use.
        activity.busy = true;
        activity.setProgressVisible(true);
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new BackupRunner(activity, backupCallback, options, isMerge).run(continuation));
    }
}
