/*
 * Shows whether the pen monitor service is running and whether the app holds the system allowances
 * it needs for background work. Its buttons open the matching system screens or restart the
 * service. refreshStatus reads every indicator fresh each time it runs. It runs in onCreate, on
 * each onResume and when the check button is pressed, so the labels follow changes made elsewhere.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Build
import android.os.Bundle
import android.os.PowerManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import alarm.ExactAlarmHelper
import app.ui.handlers.BackgroundSettingsClickListener

import com.dalretec.diamicropen.databinding.ActivityBackgroundSettingsBinding
import com.dalretec.diamicropen.service.PenMonitorService

/**
 * Контроллер экрана фоновой работы приложения.
 * Проверяет и устанавливает разрешения для работы в фоне.
 */
class BackgroundSettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBackgroundSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackgroundSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Фоновая работа"

        refreshStatus()

        // BackgroundSettingsClickListener: 0 battery optimisation request, 1 exact alarms,
        // 2 autostart steps, 3 service restart.
        binding.btnDisableBatteryOptimization.setOnClickListener(BackgroundSettingsClickListener(this, 0))
        binding.btnExactAlarms.setOnClickListener(BackgroundSettingsClickListener(this, 1))
        binding.btnAutoStartSettings.setOnClickListener(BackgroundSettingsClickListener(this, 2))
        binding.btnRestartService.setOnClickListener(BackgroundSettingsClickListener(this, 3))
        binding.btnCheckPermissions.setOnClickListener {
            refreshStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // The buttons send the user to system screens. Coming back resumes this activity, so
        // refreshing here picks up any change made there without a manual check.
        refreshStatus()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun refreshStatus() {
        // Статус службы
        val serviceRunning = PenMonitorService.running
        binding.tvServiceStatus.text = if (serviceRunning) "🟢 Сервис работает" else "🔴 Сервис остановлен"

        // Батарея
        val pm = getSystemService(PowerManager::class.java)
        // True when this package is exempt from battery optimization, which the label reports as
        // "disabled".
        val isIgnored = pm.isIgnoringBatteryOptimizations(packageName)
        binding.tvBatteryOptimization.text = if (isIgnored) "✅ Оптимизация отключена" else "⚠️ Оптимизация включена (рекомендуется отключить)"

        // Уведомления
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). On older
            // versions this label keeps whatever the layout sets.
            val notificationsEnabled = ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED
            binding.tvNotificationPermission.text = if (notificationsEnabled) "✅ Разрешение получено" else "⚠️ Нет разрешения на уведомления"
        }

        // Точные будильники
        val canExact = ExactAlarmHelper.canScheduleExactAlarms(this)
        // Only the label changes on a false result; no permission request is made from here.
        binding.tvExactAlarmStatus.text = if (canExact) "✅ Точные будильники разрешены" else "⚠️ Точные будильники не разрешены (тревоги возможны с задержкой)"
    }
}
