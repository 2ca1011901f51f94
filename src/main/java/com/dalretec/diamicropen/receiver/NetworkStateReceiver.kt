/*
 * Reacts to connectivity broadcasts. When a network comes back, it clears the error-mode values in
 * the "diamicropen_prefs" preferences if error mode was on, and tells the user. Two seconds after
 * any reconnect, it sends a RESTART_SERVICE broadcast to ServiceRestartReceiver. When the network
 * is lost, it only shows a short warning and changes no stored state.
 */
package com.dalretec.diamicropen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class NetworkStateReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Value written back as the consecutive error count when error mode is cleared, so the
         * count restarts at zero.
         */
        const val DEFAULT_FLAG = 0
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network, so that case counts the
            // same as a network that exists but is not connected.
            val isConnected = activeNetwork != null && activeNetwork.isConnected

            Log.d("NetworkStateReceiver", "Network state changed: connected=$isConnected")

            if (isConnected) {
                // Сеть восстановлена
                val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
                val historyPrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
                val injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE)
                val gson = Gson()
                val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))

                // Only a stored error mode triggers the reset and the toast; a reconnect without
                // it goes straight to the delayed restart.
                val wasInError = prefs.getBoolean("error_mode_enabled", false)

                if (wasInError) {
                    Log.d("NetworkStateReceiver", "Network restored, resetting error state")

                    // Сбрасываем состояние ошибок
                    prefs.edit().putInt("consecutive_error_count", DEFAULT_FLAG).apply()
                    prefs.edit().putBoolean("error_mode_enabled", false).apply()
                    prefs.edit().putLong("error_mode_entered_time", 0L).apply()
                    Log.d("LocalDataManager", "Error state reset")

                    // Уведомляем пользователя
                    Toast.makeText(
                        context,
                        "Соединение восстановлено. Сервис возобновляет работу.",
                        Toast.LENGTH_LONG
                    ).show()
                }

                // The restart is posted on the main looper whatever the error flag was, so each
                // broadcast that reports a connected network schedules one restart broadcast 2000
                // ms later.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // Запускаем сервисы с небольшой задержкой
                    context.sendBroadcast(Intent(context, ServiceRestartReceiver::class.java).apply {
                        action = "com.dalretec.diamicropen.RESTART_SERVICE"
                    })
                }, 2000)

            } else {
                // Сеть потеряна
                Toast.makeText(
                    context,
                    "\u26a0\ufe0f Соединение потеряно. Ожидание сети...",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
