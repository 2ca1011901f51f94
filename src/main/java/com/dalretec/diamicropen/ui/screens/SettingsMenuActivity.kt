/*
 * Settings menu that opens other settings screens when their cards are tapped. onCreate inflates
 * the layout, sets the toolbar title and up arrow, then attaches the card listeners. Each
 * launching card starts its screen on top of this one, so returning from it lands back here.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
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
        // Each card builds an explicit Intent naming its target class, so that Activity must be
        // declared in the manifest for the start to succeed.
        binding.apiSettingsCard.setOnClickListener {
            startActivity(Intent(this, ApiSettingsActivity::class.java))
        }

        binding.notificationsCard.setOnClickListener {
            startActivity(Intent(this, NotificationsSettingsActivity::class.java))
        }

        binding.glucoseCard.setOnClickListener {
        }

        binding.activeInsulinCard.setOnClickListener {
            startActivity(Intent(this, ActiveInsulinActivity::class.java))
        }

        binding.connectionSettingsCard.setOnClickListener {
        }

        binding.widgetCard.setOnClickListener {
        }

        binding.backgroundCard.setOnClickListener {
        }

        binding.timeZoneCard.setOnClickListener {
        }

        binding.exportCard.setOnClickListener {
        }

        binding.backupCard.setOnClickListener {
            startActivity(Intent(this, BackupActivity::class.java))
        }

        binding.aboutCard.setOnClickListener {
        }
    }
}
