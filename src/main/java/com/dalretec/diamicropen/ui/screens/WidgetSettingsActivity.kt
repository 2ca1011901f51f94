/*
 * Builds the widget settings screen. It reads background type, text size, glucose colour and
 * column and centre-item visibility from shared preferences and sets the matching radio buttons
 * and switches. It then attaches change listeners and a save handler, and draws a preview. The
 * preview is rebuilt from stored values each time updatePreview runs, so it shows only what has
 * already been written to preferences.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.data.LocalDataManager
import app.ui.handlers.WidgetColumnToggleListener
import app.ui.handlers.WidgetOptionListener
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.databinding.ActivityWidgetSettingsBinding
import com.dalretec.diamicropen.widget.GlucoseWidget

class WidgetSettingsActivity : AppCompatActivity() {

    companion object {
        /**
         * Zero, passed as the first index to both listener families next to the literal indices 1
         * to 5.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Both lateinit fields are assigned in onCreate before any use. Reading them earlier, for
     * example calling updatePreview first, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityWidgetSettingsBinding
    lateinit var prefs: LocalDataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityWidgetSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Настройки виджета")

        this.prefs = LocalDataManager(this)

        // 1. Загрузка текущих настроек
        val bgType = (prefs.sharedPreferences as SharedPreferences).getString("widget_background_type", "solid") ?: "solid"
        // A missing or null value falls back to "solid" through the elvis operator, and any
        // unknown string also ends in the solid branch, matching the else branch in updatePreview.
        when (bgType) {
            "transparent" -> binding.rbTransparent.setChecked(true)
            "none" -> binding.rbNone.setChecked(true)
            else -> binding.rbSolid.setChecked(true)
        }

        // There is no else branch, so any value other than these three leaves the group with
        // nothing checked, while updatePreview still uses the medium sizes for it.
        when (prefs.widgetTextSize) {
            "small" -> binding.rbSmall.setChecked(true)
            "large" -> binding.rbLarge.setChecked(true)
            "medium" -> binding.rbMedium.setChecked(true)
        }

        // Загрузка настройки цвета
        val currentColor = (prefs.sharedPreferences as SharedPreferences).getInt("widget_glucose_color", Color.WHITE)
        // Compares exact ARGB ints. A "#RRGGBB" string parses with full alpha, so a stored colour
        // that differs in any channel checks none of the three buttons.
        if (currentColor == Color.WHITE) {
            binding.rbWhite.setChecked(true)
        } else if (currentColor == Color.parseColor("#4CAF50")) {
            binding.rbGreen.setChecked(true)
        } else if (currentColor == Color.parseColor("#64B5F6")) {
            binding.rbBlue.setChecked(true)
        }

        // Инициализируем состояния переключателей колонок
        binding.switchShowGlucoseColumn.setChecked((prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_glucose_column", true))
        binding.switchShowCenterColumn.setChecked((prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_center_column", true))
        binding.switchShowInjectionColumn.setChecked((prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_injection_column", true))
        
        // Инициализируем состояния переключателей элементов центральной колонки
        binding.switchShowTrend.setChecked((prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_trend", true))
        binding.switchShowStrength.setChecked((prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_strength", true))
        binding.switchShowIob.setChecked((prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_iob", true))

        // 2. Логика предпросмотра и сохранения
        binding.backgroundGroup.setOnCheckedChangeListener(WidgetOptionListener(this, DEFAULT_VALUE))
        binding.textSizeGroup.setOnCheckedChangeListener(WidgetOptionListener(this, 1))
        binding.glucoseColorGroup.setOnCheckedChangeListener(WidgetOptionListener(this, 2))
        
        // Добавляем слушатели для переключателей колонок
        binding.switchShowGlucoseColumn.setOnCheckedChangeListener(WidgetColumnToggleListener(this, DEFAULT_VALUE))
        binding.switchShowCenterColumn.setOnCheckedChangeListener(WidgetColumnToggleListener(this, 1))
        binding.switchShowInjectionColumn.setOnCheckedChangeListener(WidgetColumnToggleListener(this, 2))

        // Добавляем слушатели для переключателей элементов центральной колонки
        binding.switchShowTrend.setOnCheckedChangeListener(WidgetColumnToggleListener(this, 3))
        binding.switchShowStrength.setOnCheckedChangeListener(WidgetColumnToggleListener(this, 4))
        binding.switchShowIob.setOnCheckedChangeListener(WidgetColumnToggleListener(this, 5))

        // Settings are already stored by the listeners; saving redraws the widgets and closes.
        binding.btnSave.setOnClickListener {
            GlucoseWidget.updateAllWidgets(this)
            finish()
        }

        // Draws the preview once at the end, so it reflects the stored values when the screen
        // first appears.
        updatePreview()
    }

    /**
     * Returning true marks the up action as handled after finish closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Re-reads every widget key on each call rather than caching it. Keys that were never set give
     * the solid background, medium sizes, white glucose text and all parts visible.
     */
    fun updatePreview() {
        // Предпросмотр контейнера
        val bgRes = when ((prefs.sharedPreferences as SharedPreferences).getString("widget_background_type", "solid")) {
            "transparent" -> R.drawable.widget_background_transparent
            "none" -> R.drawable.widget_background_none
            else -> R.drawable.widget_background
        }
        binding.widgetPreviewContainer.setBackgroundResource(bgRes)

        // Предпросмотр размеров
        val glucoseSize = when (prefs.widgetTextSize) {
            "small" -> 40f
            "large" -> 56f
            else -> 48f
        }
        val trendSize = when (prefs.widgetTextSize) {
            "small" -> 30f
            "large" -> 42f
            else -> 36f
        }
        val timeSize = when (prefs.widgetTextSize) {
            "small" -> 12f
            "large" -> 16f
            else -> 14f
        }

        // Example: for "large", glucose is 56, trend 42, time 16 and delta 24. These float values
        // go through TextView.setTextSize, which uses sp units.
        binding.previewTvGlucose.textSize = glucoseSize
        binding.previewTvTrend.textSize = trendSize
        binding.previewTvTime.textSize = timeSize
        binding.previewTvDelta.textSize = when (prefs.widgetTextSize) {
            "small" -> 16f
            "large" -> 24f
            else -> 20f
        }

        // Предпросмотр цвета
        val glucoseColor = (prefs.sharedPreferences as SharedPreferences).getInt("widget_glucose_color", Color.WHITE)
        // The stored colour is applied even when no colour radio button matched it during loading.
        binding.previewTvGlucose.setTextColor(glucoseColor)
        binding.previewTvTrend.setTextColor(glucoseColor)

        // Предпросмотр видимости колонок
        val showGlucoseColumn = (prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_glucose_column", true)
        val showCenterColumn = (prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_center_column", true)
        val showInjectionColumn = (prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_injection_column", true)

        // GONE rather than INVISIBLE, so a hidden column takes no space in the preview layout.
        binding.previewLeftColumn.visibility = if (showGlucoseColumn) View.VISIBLE else View.GONE
        binding.previewCenterColumn.visibility = if (showCenterColumn) View.VISIBLE else View.GONE
        binding.previewRightColumn.visibility = if (showInjectionColumn) View.VISIBLE else View.GONE

        // Предпросмотр видимости элементов центральной колонки
        val showTrend = (prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_trend", true)
        val showStrength = (prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_strength", true)
        val showIob = (prefs.sharedPreferences as SharedPreferences).getBoolean("widget_show_iob", true)

        // The trend view both takes the glucose colour and follows its own visibility switch.
        binding.previewTvTrend.visibility = if (showTrend) View.VISIBLE else View.GONE
        binding.previewStrengthContainer.visibility = if (showStrength) View.VISIBLE else View.GONE
        binding.previewIobContainer.visibility = if (showIob) View.VISIBLE else View.GONE
    }
}
