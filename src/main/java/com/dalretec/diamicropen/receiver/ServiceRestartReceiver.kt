/*
 * Restarts the app's background services on request, in two modes chosen by the intent action.
 * RESTART_SERVICE, which NetworkStateReceiver sends after a reconnect, starts LicenseCheckService
 * in the foreground and calls ServiceStarter, but only when a non-empty "api_key" is stored.
 * FORCE_RESTART goes through LocalDataManager instead: it clears the error state, stops
 * PenMonitorService, waits, starts again through ServiceStarter and shows a toast. Unknown actions
 * do nothing.
 */
package com.dalretec.diamicropen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.data.LocalDataManager
import app.report.ServiceStarter
import com.dalretec.diamicropen.service.LicenseCheckService
import com.dalretec.diamicropen.service.PenMonitorService
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ServiceRestartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.dalretec.diamicropen.RESTART_SERVICE" -> {
                Log.d("ServiceRestartReceiver", "Restarting services...")

                val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
                val historyPrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
                val injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE)
                val gson = Gson()
                val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
                val apiKey = prefs.getString("api_key", "")

                // Перезапускаем сервисы, если есть ключ
                if ((apiKey?.length ?: 0) > 0) {
                    val serviceIntent = Intent(context, LicenseCheckService::class.java)
                    context.startForegroundService(serviceIntent)
                    ServiceStarter.startService(context)
                }
            }
            "com.dalretec.diamicropen.FORCE_RESTART" -> {
                Log.d("ServiceRestartReceiver", "Force restart requested")

                // Принудительно перезапускаем сервис
                val localDataManager = LocalDataManager(context)
                if (localDataManager.hasApiKey()) {
                    // The error state is cleared before the stop and start, and only when an API
                    // key exists; without a key this branch changes nothing.
                    localDataManager.resetErrorState()

                    // Останавливаем
                    val stopIntent = Intent(context, PenMonitorService::class.java)
                    context.stopService(stopIntent)

                    // Ждем немного
                    Thread.sleep(500)

                    // Запускаем заново
                    ServiceStarter.startService(context)

                    Toast.makeText(
                        context,
                        "Сервис перезапущен",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
