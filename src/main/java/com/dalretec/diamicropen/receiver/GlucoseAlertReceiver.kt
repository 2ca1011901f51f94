/*
 * Handles the snooze buttons of the low and high glucose alerts. It snoozes the matching alert in
 * LocalDataManager, cancels notification 200 (low) or 201 (high), and shows a toast with the
 * snooze length. A static timestamp drops any broadcast that arrives within 1.5 seconds of the
 * previous one, so a double tap snoozes only once.
 */
package com.dalretec.diamicropen.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.data.LocalDataManager

class GlucoseAlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val dataManager = LocalDataManager(context)
        val action = intent.action

        // Защита от множественных нажатий (1500мс)
        val currentTime = System.currentTimeMillis()
        // The debounce runs before the action is checked, so even an unrecognised action refreshes
        // the timestamp and can block a real snooze that follows it.
        if (currentTime - lastAlertTime < 1500) {
            android.util.Log.d("GlucoseAlertReceiver", "Snooze ignored - too soon")
            return
        }
        lastAlertTime = currentTime

        val snoozeMinutes = dataManager.getSnoozeDurationMinutes()
        // Only 15, 30 and 60 get special wording. For example, 45 becomes "45 минут", while 60
        // becomes "1 час".
        val formatMinutes = when(snoozeMinutes) {
            15 -> "15 минут"
            30 -> "30 минут"
            60 -> "1 час"
            else -> "${dataManager.getSnoozeDurationMinutes()} минут"
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (action == "SNOOZE_LOW") {
            android.util.Log.d("GlucoseAlertReceiver", "Snooze LOW executed")
            dataManager.snoozeLowAlert()
            // 200 must match the id used when the low alert is posted, or the alert stays on
            // screen after snoozing.
            notificationManager.cancel(200)
            try {
                Toast.makeText(context, "Тревога отложена на $formatMinutes", Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {}
        } else if (action == "SNOOZE_HIGH") {
            android.util.Log.d("GlucoseAlertReceiver", "Snooze HIGH executed")
            dataManager.snoozeHighAlert()
            // 201 plays the same role for the high alert.
            notificationManager.cancel(201)
            try {
                Toast.makeText(context, "Тревога отложена на $formatMinutes", Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {}
        }
    }

    companion object {
        /**
         * It is kept in the companion object because each broadcast creates a new receiver
         * instance. The value lasts only while the process does and starts again at 0.
         */
        private var lastAlertTime: Long = 0
    }
}
