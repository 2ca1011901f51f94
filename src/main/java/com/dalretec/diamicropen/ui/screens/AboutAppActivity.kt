/*
 * Shows the installed version and the date it was last installed or updated. Each button is wired
 * to an AboutAppClickListener built with this activity and an action number from 1 to 5, which
 * tells the listener what to run. prefs is public and only assigned in onCreate, so it must not be
 * read before onCreate has run.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.data.LocalDataManager
import app.listeners.AboutAppClickListener
import com.dalretec.diamicropen.databinding.ActivityAboutAppBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Экран «О приложении»: версия, перезапуск, сброс данных, выход из аккаунта, сайт и Telegram.
 * Кнопки обслуживает AboutAppClickListener; подтверждённые в диалоге действия выполняет
 * SettingsDialogListener через prefs этого экрана.
 */
class AboutAppActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutAppBinding
    lateinit var prefs: LocalDataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = "О приложении"
        prefs = LocalDataManager(this)

        // Flags 0 requests no extra package details. lastUpdateTime is the time of the last
        // install or update, not a build time.
        val info = packageManager.getPackageInfo(packageName, 0)
        binding.tvVersion.text = "Версия ${info.versionName}"
        binding.tvBuildDate.text =
            "Установлено: ${SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(info.lastUpdateTime))}"
        Log.d(TAG, "Version ${info.versionName}")

        // Действие 0 (проверка обновлений) не привязано: ему нечего запускать.
        binding.btnRestartApp.setOnClickListener(AboutAppClickListener(this, 1))
        // The numbers must match what AboutAppClickListener expects for each action; changing one
        // rewires the button.
        binding.btnResetSettings.setOnClickListener(AboutAppClickListener(this, 2))
        binding.btnWebsite.setOnClickListener(AboutAppClickListener(this, 3))
        binding.btnTelegram.setOnClickListener(AboutAppClickListener(this, 4))
        binding.btnLogout.setOnClickListener(AboutAppClickListener(this, 5))
    }

    companion object {
        private const val TAG = "AboutAppActivity"
        const val DEFAULT_VALUE = 0
    }
}
