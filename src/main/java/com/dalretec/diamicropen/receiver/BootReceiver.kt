/*
 * Starts the app's background services after the device boots, covering the standard boot action
 * and two quick-boot variants. It checks diamicropen_prefs for a non-empty API key, waits five
 * seconds, and then starts LicenseCheckService and the pen monitor in that order. Each start sits
 * in its own try block, so a failure in the first does not stop the second. Without a key, nothing
 * is started.
 */
package com.dalretec.diamicropen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalretec.diamicropen.service.LicenseCheckService
import com.google.gson.Gson
import app.report.ServiceStarter

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        android.util.Log.d("BootReceiver", "Received action: $action")
        
        // Only these three actions lead to a service start. Every other action falls into the
        // empty else branch and is only logged above.
        when (action) {
            "android.intent.action.BOOT_COMPLETED",
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON" -> {
                val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
                val glucosePrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
                val injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE)
                val gson = Gson()
                val decimalFormat = java.text.DecimalFormat("#.#", java.text.DecimalFormatSymbols(java.util.Locale.US))
                
                val apiKey = prefs.getString("api_key", "") ?: ""
                if (apiKey.isNotEmpty()) {
                    android.util.Log.d("BootReceiver", "API key found, starting services...")
                    
                    // Задержка 5 секунд
                    Thread.sleep(5000)
                    
                    // Запуск LicenseCheckService
                    try {
                        // A service started with startForegroundService must call startForeground
                        // shortly afterwards, or the system stops it.
                        context.startForegroundService(Intent(context, LicenseCheckService::class.java))
                        android.util.Log.d("BootReceiver", "LicenseCheckService started")
                    } catch (e: Exception) {
                        android.util.Log.e("BootReceiver", "Failed to start LicenseCheckService", e)
                    }
                    
                    // Запуск PenMonitorService
                    try {
                       // The monitor is started through ServiceStarter rather than a direct
                       // intent. The log line below assumes that this starts PenMonitorService.
                       ServiceStarter.startService(context)
                        android.util.Log.d("BootReceiver", "PenMonitorService started")
                    } catch (e: Exception) {
                        android.util.Log.e("BootReceiver", "Failed to start PenMonitorService", e)
                    }
                } else {
                    // With no key, neither service is started, and the next boot repeats the same
                    // check.
                    android.util.Log.d("BootReceiver", "No API key, skipping service start")
                }
            }
            else -> {
            }
        }
    }
}
