/*
 * A foreground service that runs one license check per start command. onCreate builds its helpers
 * and notification channel; onStartCommand posts the foreground notification and launches
 * checkLicense on an IO coroutine. The check stops the service when no API key is stored or no
 * check is due. Otherwise it raises a persistent expiry alert if the license comes back invalid.
 */
package com.dalretec.diamicropen.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import helpers.NotificationHelper
import app.data.LocalDataManager
import app.license.LicenseRepository
import com.dalretec.diamicropen.ui.screens.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LicenseCheckService : Service() {

    /**
     * All three lateinit fields are assigned in onCreate, which the system calls before
     * onStartCommand, so checkLicense can rely on them; reading them before onCreate throws.
     */
    lateinit var licenseRepository: LicenseRepository
    lateinit var notificationHelper: NotificationHelper
    lateinit var prefs: LocalDataManager

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.IO keeps the
     * repository call off the main thread.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var pollingJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        prefs = LocalDataManager(this)
        licenseRepository = LicenseRepository(prefs)
        notificationHelper = NotificationHelper(this)
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            "license_check_channel",
            "Проверка лицензии",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Фоновая проверка статуса лицензии"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Создаём уведомление для foreground-сервиса
        val notification = NotificationCompat.Builder(this, "license_check_channel")
            .setContentTitle("Проверка лицензии")
            .setContentText("Проверка статуса лицензии...")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()

        // A service started with startForegroundService must enter the foreground promptly, so
        // this happens before any check work is launched.
        startForeground(999, notification)

        // Запускаем проверку
        startPeriodicCheck()

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again with a null intent, which launches a fresh check.
        return Service.START_STICKY
    }

    private fun startPeriodicCheck() {
        // Cancelling first ends any earlier check before a new one is launched; coroutine
        // cancellation is cooperative, so the old check stops at its next suspension point.
        pollingJob?.cancel()
        pollingJob = serviceScope.launch {
            checkLicense()
        }
    }

    suspend fun checkLicense() {
        val apiKey = prefs.getApiKey()
        if (apiKey.isEmpty()) {
            stopSelf()
            return
        }

        // 1. Если проверка не нужна, выходим
        if (!licenseRepository.isCheckDue()) {
            stopSelf()
            return
        }

        // 2. Проверяем лицензию
        val result = licenseRepository.checkLicense(apiKey, false)

        // Only a successful result with an invalid license raises the alert; a failed result is
        // dropped, and a valid one changes nothing.
        result.onSuccess { license ->
            if (!license.isValid) {
                showLicenseExpiredNotification()
            }
        }
    }

    private fun showLicenseExpiredNotification() {
        val helper = notificationHelper
        val context = helper.context as Service

        // Tapping the alert opens MainActivity in a new task and clears activities above an
        // existing instance. The alert is ongoing and not auto-cancelled, so it stays after the
        // tap and cannot be swiped away.
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(
            context,
            11,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The "license_expired" channel is created by NotificationHelper.
        val notification = NotificationCompat.Builder(context, "license_expired")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("❌ Лицензия истекла!")
            .setContentText("Ваша лицензия Connect+ истекла. Обновите для продолжения работы.")
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    "Ваша лицензия DiaMicroPen Connect+ истекла.\n\n" +
                        "Для продолжения работы приложения необходимо продлить лицензию.\n\n" +
                        "Нажмите для перехода к настройкам."
                )
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()

        (helper.notificationManager as NotificationManager).notify(401, notification)

        helper.localDataManager.addEvent(
            "license",
            "Лицензия истекла",
            "Обновите лицензию для продолжения работы"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        pollingJob?.cancel()
        serviceScope.cancel()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
