/*
 * Settings menu that opens other settings screens when their cards are tapped. onCreate inflates
 * the layout, sets the toolbar title and up arrow, then attaches the card listeners. Each
 * launching card starts its screen on top of this one, so returning from it lands back here.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.handlers.SettingsMenuClickListener
import com.dalretec.diamicropen.databinding.ActivitySettingsMenuBinding

/**
 * Экран настроек приложения
 */
class SettingsMenuActivity : AppCompatActivity() {

    lateinit var binding: ActivitySettingsMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupListeners()
    }

    private fun setupToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Настройки"
    }

    /**
     * Finishing this screen returns to whatever launched the menu; returning true marks up
     * navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun setupListeners() {
        // Each card opens its screen through SettingsMenuClickListener, whose mode names the
        // target; those Activities must be declared in the manifest for the start to succeed.
        binding.apiSettingsCard.setOnClickListener(SettingsMenuClickListener(this, 0))
        binding.backupCard.setOnClickListener(SettingsMenuClickListener(this, 1))
        binding.aboutCard.setOnClickListener(SettingsMenuClickListener(this, 2))
        binding.notificationsCard.setOnClickListener(SettingsMenuClickListener(this, 3))
        binding.glucoseCard.setOnClickListener(SettingsMenuClickListener(this, 4))
        binding.activeInsulinCard.setOnClickListener(SettingsMenuClickListener(this, 5))
        binding.connectionSettingsCard.setOnClickListener(SettingsMenuClickListener(this, 6))
        binding.widgetCard.setOnClickListener(SettingsMenuClickListener(this, 7))
        binding.backgroundCard.setOnClickListener(SettingsMenuClickListener(this, 8))
        binding.timeZoneCard.setOnClickListener(SettingsMenuClickListener(this, 9))
        binding.exportCard.setOnClickListener(SettingsMenuClickListener(this, 10))
    }
}
