/*
 * Maps system device-state broadcasts to changes in monitoring behaviour. Battery-low turns on
 * LocalDataManager's error mode and stamps the entry time. Battery-okay turns it off only when
 * fewer than three consecutive errors are stored. Unlock and power-connected send a package-scoped
 * FORCE_CHECK broadcast, which this receiver's own FORCE_CHECK branch turns into a foreground
 * start of PenMonitorService. Screen-off only makes sure the service is running. The last three
 * need a stored API key.
 */
package com.dalretec.diamicropen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.data.LocalDataManager
import app.report.ServiceStarter
import com.dalretec.diamicropen.service.PenMonitorService

/**
 * Обработчик системных событий состояния устройства
 * Управляет энергосбережением и проверкой ошибок
 */
class DeviceStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A new LocalDataManager is built on every broadcast. Its prefs are read and written
        // directly below alongside its own methods.
        val dataManager = LocalDataManager(context)
        val prefs = dataManager.prefs

        when (intent.action) {
            Intent.ACTION_BATTERY_LOW -> {
                android.util.Log.d("DeviceStateReceiver", "Battery LOW - increasing interval")
                dataManager.setErrorModeEnabled(true)
                // Records when error mode began, next to the flag set just above.
                prefs.edit().putLong("error_mode_entered_time", System.currentTimeMillis()).apply()
                Toast.makeText(context, "🔋 Низкий заряд. Экономия энергии - проверка каждые 5 мин.", Toast.LENGTH_LONG).show()
            }
            Intent.ACTION_BATTERY_OKAY -> {
                android.util.Log.d("DeviceStateReceiver", "Battery OKAY - returning to normal interval")
                if (dataManager.isErrorModeEnabled) {
                    val errorCount = prefs.getInt("consecutive_error_count", 0)
                    // With three or more consecutive errors, error mode is left on even though the
                    // battery has recovered, so error handling is not overridden by the battery
                    // state.
                    if (errorCount < 3) {
                        dataManager.setErrorModeEnabled(false)
                        Toast.makeText(context, "🔋 Заряд восстановлен. Нормальный режим работы.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            "com.dalretec.diamicropen.FORCE_CHECK" -> {
                android.util.Log.d("DeviceStateReceiver", "Force check requested")
                // This path does not check for an API key, unlike the screen and power branches.
                context.startForegroundService(Intent(context, PenMonitorService::class.java).setAction("com.dalretec.diamicropen.FORCE_CHECK"))
            }
            Intent.ACTION_SCREEN_OFF -> {
                android.util.Log.d("DeviceStateReceiver", "Screen OFF - ensuring service is running")
                if (dataManager.hasApiKey()) {
                       ServiceStarter.startService(context)
                }
            }
            Intent.ACTION_USER_PRESENT -> {
                android.util.Log.d("DeviceStateReceiver", "User present (unlocked) - immediate check")
                if (dataManager.hasApiKey()) {
                    // Restricting the broadcast to this package keeps other apps from receiving
                    // it. It is routed back to the FORCE_CHECK branch above instead of starting
                    // the service directly.
                    val serviceIntent = Intent("com.dalretec.diamicropen.FORCE_CHECK").apply {
                        setPackage(context.packageName)
                    }
                    context.sendBroadcast(serviceIntent)
                }
            }
            Intent.ACTION_POWER_CONNECTED -> {
                android.util.Log.d("DeviceStateReceiver", "Power connected - immediate check")
                if (dataManager.hasApiKey()) {
                    // The error state is cleared before the forced check, so that check runs with
                    // a clean error count.
                    dataManager.resetErrorState()
                    val serviceIntent = Intent("com.dalretec.diamicropen.FORCE_CHECK").apply {
                        setPackage(context.packageName)
                    }
                    context.sendBroadcast(serviceIntent)
                    Toast.makeText(context, "⚡ Питание подключено. Синхронизация...", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
