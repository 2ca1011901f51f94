/*
 * Snoozes either the low or the high alert from a dialog button, chosen by a flag fixed at
 * construction. It then cancels that alert's notification and confirms with a short toast.
 */
package app.listeners

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.dalretec.diamicropen.ui.screens.MainActivity

/** «Отложить» на баннерах: флаг выбирает, какую тревогу отложить и какое уведомление (200 или 201) снять. */
class PostponeClickListener(
    private val isLow: Boolean,
    private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The dialog and the button index are ignored, so only isLow decides the branch.
        if (isLow) {
            activity.prefs.snoozeLowAlert()
            val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Id 200 goes with the low alert and 201 with the high one.
            nm.cancel(200)
        } else {
            activity.prefs.snoozeHighAlert()
            val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.cancel(201)
        }
        Toast.makeText(activity, "Тревога отложена", Toast.LENGTH_SHORT).show()
    }
}
