/*
 * Shows notification switches and two threshold sliders, filling them from stored preferences when
 * the screen opens and writing every later change straight back. Each switch or slider change is
 * saved right away with apply(), and the battery and insulin switches also show or hide their
 * threshold rows. There is no separate save step, so leaving the screen by any route keeps what
 * was changed.
 */
package com.dalretec.diamicropen.ui.screens

import android.os.Bundle
import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalretec.diamicropen.databinding.ActivityNotificationsSettingsBinding
import app.data.LocalDataManager

/**
 * Экран настроек уведомлений
 */
class NotificationsSettingsActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read by every other method, so none of them may run before the layout is
     * inflated.
     */
    lateinit var binding: ActivityNotificationsSettingsBinding
    lateinit var prefs: LocalDataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: setupPreferences sets the switch and slider values before setupListeners
        // attaches any listener, so loading stored values never writes them back; swapped, every
        // stored value would be written again on open.
        setupToolbar()
        setupPreferences()
        setupListeners()
    }

    private fun setupToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Уведомления"
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun setupPreferences() {
        // prefs is created here, so the listeners that use it must be attached after this call.
        prefs = LocalDataManager(this)

        // Загружаем текущие настройки
        binding.switchInjection.isChecked = (prefs.preferences as SharedPreferences).getBoolean("notify_injection", true)
        binding.switchCartridge.isChecked = (prefs.preferences as SharedPreferences).getBoolean("notify_cartridge", true)
        binding.switchBattery.isChecked = (prefs.preferences as SharedPreferences).getBoolean("notify_battery", true)
        binding.switchInsulin.isChecked = (prefs.preferences as SharedPreferences).getBoolean("notify_insulin", true)
        binding.switchVibration.isChecked = prefs.isVibrationEnabled()

        // Слайдер батареи
        val batteryThreshold = (prefs.preferences as SharedPreferences).getInt("battery_threshold", 20)
        // The threshold is stored as an Int and widened to Float for the slider; with nothing
        // stored the default 20 is shown as "20%".
        binding.sliderBattery.value = batteryThreshold.toFloat()
        binding.tvBatteryValue.text = "$batteryThreshold%"

        // Слайдер инсулина
        val insulinThreshold = (prefs.preferences as SharedPreferences).getFloat("insulin_threshold", 30f)
        // The insulin threshold is stored as a Float, but the label truncates it, e.g. 30.7 is
        // shown as "30 ед".
        binding.sliderInsulin.value = insulinThreshold
        binding.tvInsulinValue.text = "${insulinThreshold.toInt()} ед"

        // Обновляем видимость
        updateBatteryVisibility()
        // Called directly because the switch listeners are not attached yet, so rows for switches
        // loaded as off would otherwise stay visible.
        updateInsulinVisibility()
    }

    private fun setupListeners() {
        binding.switchInjection.setOnCheckedChangeListener { _, isChecked ->
            (prefs.preferences as SharedPreferences).edit().putBoolean("notify_injection", isChecked).apply()
        }

        binding.switchCartridge.setOnCheckedChangeListener { _, isChecked ->
            (prefs.preferences as SharedPreferences).edit().putBoolean("notify_cartridge", isChecked).apply()
        }

        binding.switchBattery.setOnCheckedChangeListener { _, isChecked ->
            (prefs.preferences as SharedPreferences).edit().putBoolean("notify_battery", isChecked).apply()
            updateBatteryVisibility()
        }

        binding.switchInsulin.setOnCheckedChangeListener { _, isChecked ->
            (prefs.preferences as SharedPreferences).edit().putBoolean("notify_insulin", isChecked).apply()
            updateInsulinVisibility()
        }

        binding.switchVibration.setOnCheckedChangeListener { _, isChecked ->
            prefs.setVibrationEnabled(isChecked)
        }

        // The battery value is truncated to Int for both label and storage, e.g. 47.9 is saved as
        // 47, while the insulin slider below stores the full float.
        binding.sliderBattery.addOnChangeListener { _, value, _ ->
            binding.tvBatteryValue.text = "${value.toInt()}%"
            (prefs.preferences as SharedPreferences).edit().putInt("battery_threshold", value.toInt()).apply()
        }

        binding.sliderInsulin.addOnChangeListener { _, value, _ ->
            binding.tvInsulinValue.text = "${value.toInt()} ед"
            (prefs.preferences as SharedPreferences).edit().putFloat("insulin_threshold", value).apply()
        }

        // Only closes the screen, since every value was already written by its listener.
        binding.btnSave.setOnClickListener {
            finish()
        }
    }

    /**
     * The row is visible only while its switch is on; this runs once at load and again from the
     * switch listener after the new state is saved.
     */
    fun updateBatteryVisibility() {
        binding.batteryThresholdContainer.visibility = if (binding.switchBattery.isChecked) View.VISIBLE else View.GONE
    }

    fun updateInsulinVisibility() {
        binding.insulinThresholdContainer.visibility = if (binding.switchInsulin.isChecked) View.VISIBLE else View.GONE
    }
}
