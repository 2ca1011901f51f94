/*
 * Handles the user's acknowledgement of an old-data notification. For the "ACKNOWLEDGE_OLD_DATA"
 * action, it removes the notification posted under id 300 and confirms with a short toast. Any
 * other action is ignored and nothing is written to preferences.
 */
package com.dalretec.diamicropen.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class OldDataAcknowledgeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "ACKNOWLEDGE_OLD_DATA") {
            Log.d("OldDataAcknowledgeReceiver", "Old data acknowledged by user")

            val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
            val historyPrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
            val injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE)
            val gson = Gson()
            val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))

            // Убираем уведомление
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Cancelling needs the same id the notification was posted with; if nothing is showing
            // under 300, the call has no effect.
            notificationManager.cancel(300)

            Toast.makeText(
                context,
                "Уведомление подтверждено",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
