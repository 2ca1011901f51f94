/*
 * Reacts to the app's own ALARM_CHECK broadcast by starting the monitoring service through
 * ServiceStarter, but only when a non-empty API key is stored in diamicropen_prefs. If starting
 * the service throws, the receiver schedules a single exact alarm 30 seconds later carrying the
 * same action, so it keeps retrying until a start succeeds or the key is cleared. Any other action
 * is ignored.
 */
package com.dalretec.diamicropen.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import app.report.ServiceStarter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_CHECK -> {
                android.util.Log.d("AlarmReceiver", "Alarm triggered - starting service")
                
                val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
                val glucosePrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
                val injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE)
                val gson = Gson()
                val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
                
                // A missing key and an empty key are treated the same, because the null result
                // falls back to "".
                val apiKey = prefs.getString("api_key", "") ?: ""
                if (apiKey.isNotEmpty()) {
                    try {
                        ServiceStarter.startService(context)
                    } catch (e: Exception) {
                        android.util.Log.e("AlarmReceiver", "Failed to start service from alarm", e)
                        
                        // Если не получилось запустить сервис, повторяем через 30 секунд
                        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val retryIntent = Intent(context, AlarmReceiver::class.java).apply {
                            action = ACTION_CHECK
                        }
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                        // every retry, so a new retry replaces any pending one instead of stacking
                        // alarms.
                        val retryPendingIntent = PendingIntent.getBroadcast(
                            context, 0, retryIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // RTC_WAKEUP with setExactAndAllowWhileIdle wakes the device and can fire
                        // during Doze, so the retry is not deferred until the next maintenance
                        // window.
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + 30_000L, // 30 секунд
                            retryPendingIntent
                        )
                        android.util.Log.d("AlarmReceiver", "Retry alarm scheduled for ${30000L/1000} seconds")
                    }
                } else {
                    android.util.Log.d("AlarmReceiver", "No API key, skipping")
                }
            }
        }
    }

    companion object {
        /**
         * Only intents with exactly this action do any work, so whatever schedules the first alarm
         * must set the same string.
         */
        private const val ACTION_CHECK = "com.dalretec.diamicropen.ALARM_CHECK"
    }
}
