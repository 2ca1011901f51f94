/*
 * Shows three settings sections (old data, no internet, error mode), each made of a switch, a
 * minutes spinner and a label. onCreate binds the views and fills the spinners from the label
 * lists. It then reads each switch state and threshold from SharedPreferences, reached through
 * LocalDataManager. Only after that does it attach SettingsToggleListener and
 * ThresholdSelectListener, passing this activity and the section index 0, 1 or 2. The three
 * set…Enabled methods each restyle one section, so its spinner and label look active or dimmed to
 * match its switch.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.data.LocalDataManager
import app.listeners.SettingsToggleListener
import app.listeners.ThresholdSelectListener
import com.dalretec.diamicropen.R

class ConnectionSettingsActivity : AppCompatActivity() {

    /**
     * Its prefs property is cast to SharedPreferences for every read below, so it must be set
     * before the loading block in onCreate.
     */
    lateinit var prefs: LocalDataManager
    /**
     * These views are lateinit and bound in onCreate after setContentView; touching any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var switchOldDataControl: androidx.appcompat.widget.SwitchCompat
    lateinit var spinnerOldDataInterval: android.widget.Spinner
    lateinit var tvOldDataLabel: android.widget.TextView
    lateinit var switchNoInternetControl: androidx.appcompat.widget.SwitchCompat
    lateinit var spinnerNoInternetInterval: android.widget.Spinner
    lateinit var tvNoInternetLabel: android.widget.TextView
    lateinit var switchErrorModeControl: androidx.appcompat.widget.SwitchCompat
    lateinit var spinnerErrorModeInterval: android.widget.Spinner
    lateinit var tvErrorModeLabel: android.widget.TextView
    
    /**
     * Minutes for the old-data spinner, matched to oldDataIntervalLabels by position, so spinner
     * position 4 means 120 minutes.
     */
    val oldDataIntervalValues = listOf(5, 15, 30, 60, 120)
    /**
     * Shared by the no-internet and error-mode spinners; it has no 120 entry, so those two
     * sections offer at most 60 minutes.
     */
    val intervalValues = listOf(5, 15, 30, 60) // in minutes
    /**
     * Each label list must keep the same length and order as its values list, because one spinner
     * position indexes both.
     */
    val oldDataIntervalLabels = listOf("5 минут", "15 минут", "30 минут", "1 час", "2 часа")
    val intervalLabels = listOf("5 минут", "15 минут", "30 минут", "1 час")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_settings)

        // Setup Action Bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Настройки подключения и контроля"

        prefs = LocalDataManager(this)

        // Initialize views
        switchOldDataControl = findViewById(R.id.switchOldDataControl)
        spinnerOldDataInterval = findViewById(R.id.spinnerOldDataInterval)
        tvOldDataLabel = findViewById(R.id.tvOldDataIntervalLabel)
        
        switchNoInternetControl = findViewById(R.id.switchNoInternetControl)
        spinnerNoInternetInterval = findViewById(R.id.spinnerNoInternetInterval)
        tvNoInternetLabel = findViewById(R.id.tvNoInternetIntervalLabel)
        
        switchErrorModeControl = findViewById(R.id.switchErrorModeControl)
        spinnerErrorModeInterval = findViewById(R.id.spinnerErrorModeInterval)
        tvErrorModeLabel = findViewById(R.id.tvErrorModeIntervalLabel)

        // Setup Spinner Adapters
        val oldDataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, oldDataIntervalLabels)
        oldDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerOldDataInterval.adapter = oldDataAdapter

        // The no-internet and error-mode spinners each get their own adapter, but both read the
        // same intervalLabels list.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, intervalLabels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerNoInternetInterval.adapter = adapter
        val errorModeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, intervalLabels)
        errorModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerErrorModeInterval.adapter = errorModeAdapter

        // Load Old Data Control settings
        val isOldDataControlOn = (prefs.prefs as SharedPreferences).getBoolean("old_data_control_enabled", true)
        switchOldDataControl.isChecked = isOldDataControlOn
        // Restyles the section for the loaded state directly, because no toggle listener is
        // registered yet to do it.
        setOldDataEnabled(isOldDataControlOn)
        val savedOldDataMin = (prefs.prefs as SharedPreferences).getInt("old_data_threshold_minutes", 15)
        // indexOf turns the stored minutes into a spinner position, so 120 gives position 4. A
        // value not in the list gives -1, and the spinner falls back to position 1, which is 15
        // minutes.
        val oldDataIndex = oldDataIntervalValues.indexOf(savedOldDataMin)
        spinnerOldDataInterval.setSelection(if (oldDataIndex >= 0) oldDataIndex else 1)

        // Load No Internet Control settings
        val isNoInternetControlOn = (prefs.prefs as SharedPreferences).getBoolean("no_internet_control_enabled", true)
        switchNoInternetControl.isChecked = isNoInternetControlOn
        setNoInternetEnabled(isNoInternetControlOn)

        val savedNoInetMin = (prefs.prefs as SharedPreferences).getInt("no_internet_threshold_minutes", 15)
        // Same lookup against intervalValues. A stored 120 is absent from this list, so indexOf
        // returns -1 and the spinner shows position 1, 15 minutes.
        val noInetIdx = intervalValues.indexOf(savedNoInetMin)
        spinnerNoInternetInterval.setSelection(if (noInetIdx >= 0) noInetIdx else 1)

        // Load Error Mode settings
        val isErrorModeOn = (prefs.prefs as SharedPreferences).getBoolean("error_mode_control_enabled", true)
        switchErrorModeControl.isChecked = isErrorModeOn
        setErrorModeEnabled(isErrorModeOn)

        val savedErrorModeMin = (prefs.prefs as SharedPreferences).getInt("error_mode_threshold_minutes", 15)
        val errorModeIdx = intervalValues.indexOf(savedErrorModeMin)
        spinnerErrorModeInterval.setSelection(if (errorModeIdx >= 0) errorModeIdx else 1)

        // Setup Listeners
        switchOldDataControl.setOnCheckedChangeListener(SettingsToggleListener(this, 0))
        spinnerOldDataInterval.onItemSelectedListener = ThresholdSelectListener(this, 0)

        switchNoInternetControl.setOnCheckedChangeListener(SettingsToggleListener(this, 1))
        spinnerNoInternetInterval.onItemSelectedListener = ThresholdSelectListener(this, 1)

        switchErrorModeControl.setOnCheckedChangeListener(SettingsToggleListener(this, 2))
        spinnerErrorModeInterval.onItemSelectedListener = ThresholdSelectListener(this, 2)
    }

    /**
     * The action-bar back arrow finishes this activity, and returning true reports the navigation
     * as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Greys out or restores the error-mode section. Disabled gives 0.4 opacity, grey label text
     * and a grey switch thumb and track. Enabled gives full opacity, white text and blue switch
     * tints. It changes only appearance and enabled state, not stored preferences.
     */
    fun setErrorModeEnabled(enabled: Boolean) {
        spinnerErrorModeInterval.isEnabled = enabled
        tvErrorModeLabel.isEnabled = enabled
        
        val alphaVal = if (enabled) 1.0f else 0.4f
        spinnerErrorModeInterval.alpha = alphaVal
        tvErrorModeLabel.alpha = alphaVal

        val textColor = if (enabled) ContextCompat.getColor(this, android.R.color.white) else ContextCompat.getColor(this, android.R.color.darker_gray)
        tvErrorModeLabel.setTextColor(textColor)

        // Update Switch Colors dynamically
        val thumbColor = if (enabled) ContextCompat.getColor(this, android.R.color.holo_blue_light) else ContextCompat.getColor(this, android.R.color.darker_gray)
        val trackColor = if (enabled) ContextCompat.getColor(this, android.R.color.holo_blue_dark) else ContextCompat.getColor(this, android.R.color.darker_gray)
        // ColorStateList.valueOf gives one colour for every switch state, so the tint stays until
        // the next call.
        switchErrorModeControl.thumbTintList = android.content.res.ColorStateList.valueOf(thumbColor)
        switchErrorModeControl.trackTintList = android.content.res.ColorStateList.valueOf(trackColor)
    }

    /**
     * Same restyling for the no-internet section, with orange switch tints when enabled.
     */
    fun setNoInternetEnabled(enabled: Boolean) {
        spinnerNoInternetInterval.isEnabled = enabled
        tvNoInternetLabel.isEnabled = enabled
        
        val alphaVal = if (enabled) 1.0f else 0.4f
        spinnerNoInternetInterval.alpha = alphaVal
        tvNoInternetLabel.alpha = alphaVal

        val textColor = if (enabled) ContextCompat.getColor(this, android.R.color.white) else ContextCompat.getColor(this, android.R.color.darker_gray)
        tvNoInternetLabel.setTextColor(textColor)

        val thumbColor = if (enabled) ContextCompat.getColor(this, android.R.color.holo_orange_light) else ContextCompat.getColor(this, android.R.color.darker_gray)
        val trackColor = if (enabled) ContextCompat.getColor(this, android.R.color.holo_orange_dark) else ContextCompat.getColor(this, android.R.color.darker_gray)
        switchNoInternetControl.thumbTintList = android.content.res.ColorStateList.valueOf(thumbColor)
        switchNoInternetControl.trackTintList = android.content.res.ColorStateList.valueOf(trackColor)
    }

    /**
     * Same restyling for the old-data section, with green switch tints when enabled.
     */
    fun setOldDataEnabled(enabled: Boolean) {
        spinnerOldDataInterval.isEnabled = enabled
        tvOldDataLabel.isEnabled = enabled
        
        val alphaVal = if (enabled) 1.0f else 0.4f
        spinnerOldDataInterval.alpha = alphaVal
        tvOldDataLabel.alpha = alphaVal

        val textColor = if (enabled) ContextCompat.getColor(this, android.R.color.white) else ContextCompat.getColor(this, android.R.color.darker_gray)
        tvOldDataLabel.setTextColor(textColor)

        val thumbColor = if (enabled) ContextCompat.getColor(this, android.R.color.holo_green_light) else ContextCompat.getColor(this, android.R.color.darker_gray)
        val trackColor = if (enabled) ContextCompat.getColor(this, android.R.color.holo_green_dark) else ContextCompat.getColor(this, android.R.color.darker_gray)
        switchOldDataControl.thumbTintList = android.content.res.ColorStateList.valueOf(thumbColor)
        switchOldDataControl.trackTintList = android.content.res.ColorStateList.valueOf(trackColor)
    }
}
