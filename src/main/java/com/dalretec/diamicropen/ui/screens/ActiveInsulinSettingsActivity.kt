/*
 * Lets the user switch active insulin tracking on or off, tune its duration and onset, and see how
 * much bolus insulin is still active. The activity loads saved settings from ActiveInsulinManager
 * into the switch and two sliders. Every user change is written straight back to the manager and
 * the screen is redrawn. The bolus list is the manager's own bolus history. All figures come from
 * the manager's calculateActiveInsulin and getRemainingFraction; the activity
 * only formats and colours them.
 */
package com.dalretec.diamicropen.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.databinding.ActivityActiveInsulinSettingsBinding
import com.google.gson.Gson
import app.data.GlucoseImpactManager
import app.ui.handlers.ActiveInsulinSliderListener
import insulin.ActiveInsulinManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ActiveInsulinSettingsActivity : AppCompatActivity() {

    /**
     * Both lateinit fields are assigned in onCreate before any update method runs. Calling those
     * methods earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityActiveInsulinSettingsBinding
    lateinit var activeInsulinManager: ActiveInsulinManager

    // Контроль эффективности, пересчитывается при смене длительности
    lateinit var glucoseImpactManager: GlucoseImpactManager

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActiveInsulinSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Активный инсулин"

        activeInsulinManager = ActiveInsulinManager(this)
        glucoseImpactManager = GlucoseImpactManager(this)

        // Инициализация SharedPreferences
        getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
        getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
        getSharedPreferences("injection_history", Context.MODE_PRIVATE)

        Gson()
        DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))

        // Загружаем текущие настройки
        binding.switchActiveInsulin.isChecked = activeInsulinManager.isEnabled()

        // Initial values are applied before the listeners are attached, so loading them does not
        // write back to the manager.
        val currentDuration = activeInsulinManager.getDurationHours()
        binding.sliderDuration.value = currentDuration.toFloat()
        updateDurationDisplay(currentDuration)

        // Onset is read directly from the manager's preferences and falls back to 15 minutes when
        // the key has never been stored.
        val currentOnset = (activeInsulinManager.prefs as SharedPreferences).getInt("insulin_onset_minutes", 15)
        binding.sliderOnset.value = currentOnset.toFloat()
        updateOnsetDisplay(currentOnset)

        // Начальное состояние карточек
        updateCardStates()
        updateActiveInsulinDisplay()

        // Обработчики
        binding.switchActiveInsulin.setOnCheckedChangeListener { _, isChecked ->
            activeInsulinManager.setEnabled(isChecked)
            updateCardStates()
            updateActiveInsulinDisplay()
        }

        // ActiveInsulinSliderListener stores the clamped value, redraws and, when insulin
        // effectiveness control is on, recalculates it.
        binding.sliderDuration.addOnChangeListener(ActiveInsulinSliderListener(this, 0))
        binding.sliderOnset.addOnChangeListener(ActiveInsulinSliderListener(this, 1))
    }

    /**
     * Pairs with the Up arrow enabled at the top of onCreate, closing this screen instead of
     * navigating to a declared parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Обновляет отображение активного инсулина и списка.
     */
    fun updateActiveInsulinDisplay() {
        // When tracking is off, the method returns before computeResult and sets only the
        // placeholder value and status.
        if (!activeInsulinManager.isEnabled()) {
            binding.tvActiveInsulinValue.text = "--"
            binding.tvActiveInsulinStatus.text = "Контроль отключен"
            binding.tvActiveInsulinStatus.setTextColor(Color.GRAY)
            return
        }

        val result = activeInsulinManager.calculateActiveInsulin()

        binding.tvActiveInsulinValue.text = result.formattedTotal

        // Thresholds are checked from highest down and the first match wins. A total of 1.5 fails
        // the first test and takes the second colour, while 0.1 or less falls to grey.
        val color = when {
            result.totalActive > 2.0f -> Color.parseColor("#F44336")
            result.totalActive > 1.0f -> Color.parseColor("#FF9800")
            result.totalActive > 0.1f -> Color.parseColor("#4CAF50")
            else -> Color.GRAY
        }

        binding.tvActiveInsulinValue.setTextColor(color)
        // A null safetyWarning gives the default status text, shown in the same colour as the
        // value.
        binding.tvActiveInsulinStatus.text = result.getSafetyWarning() ?: "Активный инсулин в норме"
        binding.tvActiveInsulinStatus.setTextColor(color)

        binding.tvRecommendation.text = result.nextBolusRecommendation

        // Последний bolus
        result.lastBolusTime?.let { lastTime ->
            val timeDiff = (System.currentTimeMillis() - lastTime) / (60 * 1000)
            // Elapsed time uses integer division of milliseconds, so 150000 ms shows as 2 minutes.
            // The clock time is 24-hour, in the device's default locale and time zone.
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(lastTime))
            binding.tvLastBolus.text = "$timeFormat (${timeDiff} мин назад)"
        } ?: run {
            binding.tvLastBolus.text = "Нет данных"
        }

        // Список активных Bolus
        binding.bolusListContainer.removeAllViews()
        // The list is rebuilt from scratch on every call. Duration is converted to minutes to
        // match the elapsed-minute values passed to the manager below, so 6 hours gives 360.
        val durationMinutes = activeInsulinManager.getDurationHours() * 60

        if (result.boluses.isEmpty()) {
            binding.tvNoActiveBoluses.visibility = View.VISIBLE
        } else {
            binding.tvNoActiveBoluses.visibility = View.GONE

            // Сначала новые записи
            val recentBoluses = result.boluses.sortedByDescending { it.timestamp }
            // Each bolus gets a freshly inflated row, created with attachToRoot false and added
            // explicitly at the end of the loop, so rows appear newest first.
            for (bolus in recentBoluses) {
                val bolusView = LayoutInflater.from(this@ActiveInsulinSettingsActivity)
                    .inflate(R.layout.item_active_bolus, binding.bolusListContainer, false)

                val timeView = bolusView.findViewById<TextView>(R.id.tvBolusTime)
                val doseView = bolusView.findViewById<TextView>(R.id.tvBolusDose)
                val remainingView = bolusView.findViewById<TextView>(R.id.tvBolusRemaining)
                val percentView = bolusView.findViewById<TextView>(R.id.tvPercent)
                val progressBar = bolusView.findViewById<ProgressBar>(R.id.progressBolus)

                val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(bolus.timestamp))
                timeView.text = time
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                doseView.text = "%.1f".format(bolus.dose)

                val minutesPassed = (System.currentTimeMillis() - bolus.timestamp) / (60 * 1000)
                val decayFactor = activeInsulinManager.getRemainingFraction(
                    minutesPassed.toFloat(),
                    durationMinutes.toFloat()
                )
                // Remaining units scale the dose by the manager's decay factor, so 4.0 units with
                // a factor of 0.5 shows 2.0.
                val remainingUnits = bolus.dose * decayFactor
                // The active fraction is multiplied by 100 and truncated, so 0.456 becomes 45
                // percent.
                val percentRemaining = (activeInsulinManager.getRemainingFraction(
                    minutesPassed.toFloat(),
                    durationMinutes.toFloat()
                ) * 100).toInt()

                remainingView.text = "%.1f ед".format(remainingUnits)
                percentView.text = "$percentRemaining%"

                // The text shows the raw percentage, but the bar value is clamped to 0..100.
                progressBar.progress = percentRemaining.coerceIn(0, 100)

                // As with the total, the first matching threshold wins. 65 percent fails the first
                // test and takes the second colour, and 20 or below is grey.
                val progressColor = when {
                    percentRemaining > 80 -> Color.parseColor("#9C27B0")
                    percentRemaining > 50 -> Color.parseColor("#FF9800")
                    percentRemaining > 20 -> Color.parseColor("#4CAF50")
                    else -> Color.parseColor("#9E9E9E")
                }

                progressBar.progressTintList = ColorStateList.valueOf(progressColor)
                percentView.setTextColor(progressColor)

                binding.bolusListContainer.addView(bolusView)
            }
        }
    }

    /**
     * Only whole hours 2 to 8 have named descriptions; any other value, such as 9, gets the
     * generic custom label.
     */
    fun updateDurationDisplay(hours: Int) {
        binding.tvDurationValue.text = "$hours часов"
        val description = when (hours) {
            2 -> "Быстродействующий инсулин (Fiasp, Apidra)"
            3 -> "Ультракороткий инсулин"
            4 -> "Короткий инсулин (Новорапид, Хумалог)"
            5 -> "Средний инсулин"
            6 -> "Стандартный инсулин (по умолчанию)"
            7 -> "Длительный инсулин"
            8 -> "Пролонгированный инсулин"
            else -> "Индивидуальная настройка"
        }
        binding.tvDurationDescription.text = description
    }

    /**
     * Descriptions match exact minute values only, so 12 minutes gets the custom label even though
     * it lies between named steps.
     */
    fun updateOnsetDisplay(minutes: Int) {
        binding.tvOnsetValue.text = "$minutes мин"
        val description = when (minutes) {
            0 -> "Мгновенное действие (экспериментально)"
            5 -> "Очень быстрый (Fiasp, Apidra)"
            10 -> "Быстрый (Новорапид, Хумалог)"
            15 -> "Стандартный (по умолчанию)"
            20 -> "Медленный (старые аналоги)"
            else -> "Индивидуальная настройка"
        }
        binding.tvOnsetDescription.text = description
    }

    /**
     * Dims every card to half opacity and disables both sliders when tracking is off. The switch
     * listener calls this before updateActiveInsulinDisplay, so the cards reflect the new state
     * first.
     */
    fun updateCardStates() {
        val enabled = activeInsulinManager.isEnabled()

        binding.cardDuration.alpha = if (enabled) 1.0f else 0.5f
        binding.sliderDuration.isEnabled = enabled

        binding.cardOnset.alpha = if (enabled) 1.0f else 0.5f
        binding.sliderOnset.isEnabled = enabled

        // Статус активного инсулина
        binding.cardCurrentStatus.alpha = if (enabled) 1.0f else 0.5f

        // Список истории
        binding.cardHistory.alpha = if (enabled) 1.0f else 0.5f

        // Also clears the value and greys it out, matching the placeholder that
        // updateActiveInsulinDisplay sets for the disabled state.
        if (!enabled) {
            binding.tvActiveInsulinValue.text = "--"
            binding.tvActiveInsulinValue.setTextColor(Color.GRAY)
        }
    }
}
