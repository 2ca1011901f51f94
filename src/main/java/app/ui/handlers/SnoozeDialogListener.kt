/*
 * Snoozes an alarm from a dialog button: isLow picks the low (true) or high alert snooze in
 * preferences and cancels the matching notification, 200 or 201, then confirms with a short toast.
 */
package app.ui.handlers

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.MainActivity

class SnoozeDialogListener(
    val isLow: Boolean,
    val owner: MainActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context = owner
        if (isLow) {
            context.prefs.snoozeLowAlert()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .cancel(200)
        } else {
            context.prefs.snoozeHighAlert()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .cancel(201)
        }

        // The toast shows on both paths, whichever button was pressed.
        Toast.makeText(context, "Тревога отложена", Toast.LENGTH_SHORT).show()
    }
}
