/*
 * Draws a home-screen widget from values the app stores in SharedPreferences: the latest glucose
 * reading from a JSON history, the last injection dose and time, and two active-insulin figures,
 * all styled by widget settings. The system callback onUpdate and the public updateAllWidgets both
 * lead to updateAppWidget, once per widget id. updateAppWidget builds a fresh RemoteViews each
 * time and sends it through AppWidgetManager. onEnabled and onDisabled start and stop
 * GlucoseWidgetService around the lifetime of the widget instances. Small helpers map trend
 * direction strings to arrow drawables and glucose values to dot colours.
 */
package com.dalretec.diamicropen.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.data.GlucoseImpactManager
import app.report.DateTimeUtils
import insulin.ActiveInsulinManager
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.dalretec.diamicropen.ui.screens.MainActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import formatting.DoseFormatter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The provider holds no instance state; every redraw reads the stored preferences again, so a
 * change in settings or data shows on the next update.
 */
class GlucoseWidget : AppWidgetProvider() {

    /**
     * Each id is redrawn on its own; updateAppWidget catches its own exceptions, so a failure on
     * one widget does not stop the others.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        android.util.Log.d("GlucoseWidget", "onUpdate: ${appWidgetIds.size} widgets")
        for (appWidgetId in appWidgetIds) {
            android.util.Log.d("GlucoseWidget", "updateAppWidget: $appWidgetId")
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * The framework calls this when the first instance of this provider is placed; it pairs with
     * onDisabled, which runs when the last one is removed.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        android.util.Log.d("GlucoseWidget", "onEnabled - starting service")
        GlucoseWidgetService.start(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        android.util.Log.d("GlucoseWidget", "onDisabled - stopping service")
        GlucoseWidgetService.stop(context)
    }

    companion object {
        /** Redraws every instance of the widget on the home screen. */
        fun updateAllWidgets(context: Context) {
            // This asks the manager for every id bound to this provider, so callers do not need
            // the ids. With no widgets placed the array is empty and nothing is drawn.
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, GlucoseWidget::class.java))
            for (appWidgetId in ids) {
                updateAppWidget(context, appWidgetManager, appWidgetId)
            }
        }

        /**
         * Builds the whole view state from scratch, because AppWidgetManager.updateAppWidget
         * replaces what was shown before. That is why branches set visibility and alpha
         * explicitly. Any exception is logged and the push is skipped, so the widget keeps its
         * previous rendering.
         */
        private fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            try {
                // Settings, the last injection values and the stale threshold all come from this
                // file; glucose readings come from the separate glucose_history file.
                val prefs = context.getSharedPreferences("diamicropen_prefs", Context.MODE_PRIVATE)
                val historyPrefs = context.getSharedPreferences("glucose_history", Context.MODE_PRIVATE)
                val injectionPrefs = context.getSharedPreferences("injection_history", Context.MODE_PRIVATE)
                val gson = Gson()
                val df = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
                val activeInsulinManager = ActiveInsulinManager(context)
                val impactManager = GlucoseImpactManager(context)

                val views = RemoteViews(context.packageName, R.layout.glucose_widget)

                // Control column visibility
                val showGlucose = prefs.getBoolean("widget_show_glucose_column", true)
                val showCenter = prefs.getBoolean("widget_show_center_column", true)
                val showInjection = prefs.getBoolean("widget_show_injection_column", true)
                // GONE rather than INVISIBLE lets the remaining columns take the freed space; the
                // glucose and injection columns are also skipped below when hidden.
                views.setViewVisibility(R.id.leftColumn, if (showGlucose) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.centerColumn, if (showCenter) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.rightColumn, if (showInjection) View.VISIBLE else View.GONE)

                // Apply widget background style
                val bgType = prefs.getString("widget_background_type", "solid") ?: "solid"
                // Any value other than the two named ones, including a missing key, uses the solid
                // background.
                val bgResource = when (bgType) {
                    "transparent" -> R.drawable.widget_background_transparent
                    "none" -> R.drawable.widget_background_none
                    else -> R.drawable.widget_background
                }
                try {
                    // setInt calls setBackgroundResource by reflection on the container; a failure
                    // is logged and the rest of the widget is still drawn with the layout's own
                    // background.
                    views.setInt(R.id.widgetContainer, "setBackgroundResource", bgResource)
                } catch (e: Exception) {
                    android.util.Log.w("GlucoseWidget", "Failed to set background dynamically", e)
                }

                // Apply text size
                val textSize = prefs.getString("widget_text_size", "medium") ?: "medium"
                // An unknown size string is treated as medium. For example, "large" gives 56, 24
                // and 16 sp for the glucose, delta and time texts.
                val glucoseFontSize = when (textSize) {
                    "small" -> 40f
                    "medium" -> 48f
                    "large" -> 56f
                    else -> 48f
                }
                val deltaFontSize = when (textSize) {
                    "small" -> 16f
                    "medium" -> 20f
                    "large" -> 24f
                    else -> 20f
                }
                val timeFontSize = when (textSize) {
                    "small" -> 12f
                    "medium" -> 14f
                    "large" -> 16f
                    else -> 14f
                }
                views.setTextViewTextSize(R.id.tvGlucose, android.util.TypedValue.COMPLEX_UNIT_SP, glucoseFontSize)
                views.setTextViewTextSize(R.id.tvDelta, android.util.TypedValue.COMPLEX_UNIT_SP, deltaFontSize)
                views.setTextViewTextSize(R.id.tvTime, android.util.TypedValue.COMPLEX_UNIT_SP, timeFontSize)

                // Apply glucose color
                val glucoseColor = prefs.getInt("widget_glucose_color", android.graphics.Color.WHITE)

                // Click on widget opens main activity
                val intent = Intent(context, MainActivity::class.java)
                // Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one
                // PendingIntent to MainActivity. Android 12 and later require an explicit
                // mutability flag, which FLAG_IMMUTABLE supplies.
                val pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.widgetContainer, pendingIntent)

                // ── Получаем последнее значение ГС из истории ──
                val historyJson = historyPrefs.getString("entries", "[]") ?: "[]"
                // Malformed JSON, or a stored JSON null, gives an empty list, which leads to the
                // "Нет данных" state below.
                val entries: List<GlucoseHistoryEntry> = try {
                    gson.fromJson(historyJson, object : TypeToken<List<GlucoseHistoryEntry>>() {}.type) ?: emptyList()
                } catch (e: Exception) { emptyList() }

                // Берём самое позднее значение по timestamp (не по позиции в списке)
                val lastEntry = entries.maxByOrNull { it.timestamp }

                // Проверяем, старые ли данные (порог из настроек, по умолчанию 15 минут)
                val staleMinutes = prefs.getInt("old_data_threshold_minutes", 15)
                // A reading counts as fresh when its age is at most the threshold. With the
                // default 15, the limit is 900000 ms, so a reading exactly 15 minutes old is still
                // shown. A null lastEntry makes this false.
                val isDataRecent = lastEntry?.let {
                    (System.currentTimeMillis() - it.timestamp) <= (staleMinutes * 60 * 1000L)
                } ?: false

                // ── COLUMN 1: Glucose (только если показывается) ──
                if (showGlucose) {
                    // isDataRecent is already false when lastEntry is null; the extra check lets
                    // the compiler smart-cast lastEntry to non-null inside the branch.
                    if (isDataRecent && lastEntry != null) {
                        // Свежие данные — показываем
                        views.setTextViewText(R.id.tvGlucose, String.format("%.1f", lastEntry.glucose))
                        views.setTextColor(R.id.tvGlucose, glucoseColor)
                        views.setFloat(R.id.tvGlucose, "setAlpha", 1.0f)

                        // Дельта
                        views.setTextViewText(R.id.tvDelta, "${if (lastEntry.delta >= 0) "+" else ""}${String.format("%.1f", lastEntry.delta)}")
                        // Deltas above 0.5 use one colour and deltas below -0.5 another; anything
                        // from -0.5 to 0.5 inclusive uses the third. The same colour tints both
                        // arrows.
                        val deltaColor = when {
                            lastEntry.delta > 0.5 -> android.graphics.Color.parseColor("#4CAF50")
                            lastEntry.delta < -0.5 -> android.graphics.Color.parseColor("#F44336")
                            else -> android.graphics.Color.parseColor("#8BC34A")
                        }
                        views.setTextColor(R.id.tvDelta, deltaColor)
                        views.setFloat(R.id.tvDelta, "setAlpha", 1.0f)

                        // Trend arrows
                        views.setImageViewResource(R.id.ivTrend, getTrendArrowResource(lastEntry.direction))
                        views.setInt(R.id.ivTrend, "setColorFilter", deltaColor)
                        views.setFloat(R.id.ivTrend, "setAlpha", 1.0f)
                        views.setViewVisibility(R.id.ivTrend, View.VISIBLE)
                        views.setImageViewResource(R.id.ivDirection, getTrendArrowResource(lastEntry.direction))
                        views.setInt(R.id.ivDirection, "setColorFilter", deltaColor)
                        views.setFloat(R.id.ivDirection, "setAlpha", 1.0f)

                        // Time ago
                        val agoMin = (System.currentTimeMillis() - lastEntry.timestamp) / 60000
                        val timeText = when {
                            agoMin < 1L -> "Только что"
                            agoMin < 60L -> "$agoMin мин назад"
                            else -> DateTimeUtils.format(lastEntry.timestamp, "HH:mm")
                        }
                        views.setTextViewText(R.id.tvTime, timeText)
                        views.setTextColor(R.id.tvTime, android.graphics.Color.parseColor("#AAAAAA"))
                        views.setFloat(R.id.tvTime, "setAlpha", 1.0f)

                        // GDIA dots (if trend blocks enabled)
                        if (prefs.getBoolean("widget_show_trend", true) && impactManager.isEnabled()) {
                            val activeRecords = impactManager.getActiveRecords()
                            if (activeRecords.isNotEmpty()) {
                                // The list was checked non-empty just above, so maxByOrNull
                                // returns a record: the one with the latest injectionTime.
                                val latestRecord = activeRecords.maxByOrNull { it.injectionTime }!!
                                applyDotColors(views, latestRecord)
                                views.setViewVisibility(R.id.gdiaDotsContainer, View.VISIBLE)
                            } else {
                                views.setViewVisibility(R.id.gdiaDotsContainer, View.GONE)
                            }
                        } else {
                            views.setViewVisibility(R.id.gdiaDotsContainer, View.GONE)
                        }

                    } else {
                        // Старые данные — затемняем
                        views.setTextViewText(R.id.tvGlucose, "--.-")
                        views.setTextColor(R.id.tvGlucose, android.graphics.Color.parseColor("#666666"))
                        views.setFloat(R.id.tvGlucose, "setAlpha", 0.5f)

                        // Дельта тоже затемняем
                        views.setTextViewText(R.id.tvDelta, "+-.-")
                        views.setTextColor(R.id.tvDelta, android.graphics.Color.parseColor("#666666"))
                        views.setFloat(R.id.tvDelta, "setAlpha", 0.5f)

                        // Стрелки — показываем с затемнением
                        views.setImageViewResource(R.id.ivTrend, R.drawable.ic_arrow_flat)
                        views.setInt(R.id.ivTrend, "setColorFilter", android.graphics.Color.parseColor("#666666"))
                        views.setFloat(R.id.ivTrend, "setAlpha", 0.3f)
                        views.setImageViewResource(R.id.ivDirection, R.drawable.ic_arrow_flat)
                        views.setInt(R.id.ivDirection, "setColorFilter", android.graphics.Color.parseColor("#666666"))
                        views.setFloat(R.id.ivDirection, "setAlpha", 0.3f)

                        // Время — предупреждение о старых данных
                        val warningText = if (lastEntry != null) {
                            "Нет данных: ${(System.currentTimeMillis() - lastEntry.timestamp) / 60000} мин"
                        } else {
                            "Нет данных"
                        }
                        // When a reading exists, the warning shows its age in whole minutes, e.g.
                        // "Нет данных: 42 мин"; otherwise it shows only "Нет данных".
                        views.setTextViewText(R.id.tvTime, warningText)
                        views.setTextColor(R.id.tvTime, android.graphics.Color.parseColor("#FF9800")) // Оранжевый
                        views.setFloat(R.id.tvTime, "setAlpha", 1.0f)

                        // Скрываем GDIA dots для старых данных
                        views.setViewVisibility(R.id.gdiaDotsContainer, View.GONE)
                    }
                }

                // ── Блоки инъекций и инсулина (только если showInjection) ──
                if (showInjection) {
                    // Block 1: Injection dose + time
                    val lastInjectionTime = prefs.getLong("last_injection_time", 0)
                    val lastInjectionDose = prefs.getFloat("last_known_dose", 0f)
                    val twoHoursAgo = System.currentTimeMillis() - (2 * 60 * 60 * 1000L)

                    // An injection 90 minutes ago with a positive dose shows its dose and HH:mm
                    // time. At 150 minutes it shows dimmed placeholders. A dose of 0 hides the
                    // block whatever the time.
                    if (lastInjectionTime > twoHoursAgo && lastInjectionDose > 0) {
                        // Свежая инъекция
                        views.setTextViewText(R.id.tvLastDose, DoseFormatter.format(lastInjectionDose))
                        // The leading space separates the time from the neighbouring dose text in
                        // the layout.
                        views.setTextViewText(R.id.tvInjectionTime, " ${DateTimeUtils.format(lastInjectionTime, "HH:mm")}")
                        views.setViewVisibility(R.id.tvInjectionLabel, View.VISIBLE)
                        views.setViewVisibility(R.id.tvLastDose, View.VISIBLE)
                        views.setViewVisibility(R.id.tvDoseUnit, View.VISIBLE)
                        views.setViewVisibility(R.id.tvInjectionTime, View.VISIBLE)
                        views.setFloat(R.id.tvLastDose, "setAlpha", 1.0f)
                        views.setFloat(R.id.tvInjectionTime, "setAlpha", 1.0f)
                    } else if (lastInjectionDose > 0) {
                        // Старая инъекция — показываем заглушку
                        views.setTextViewText(R.id.tvLastDose, "--.-")
                        views.setTextViewText(R.id.tvInjectionTime, " --:--")
                        views.setFloat(R.id.tvLastDose, "setAlpha", 0.5f)
                        views.setFloat(R.id.tvInjectionTime, "setAlpha", 0.5f)

                        // Показываем в серых тонах что нет свежих данных
                        views.setViewVisibility(R.id.tvInjectionLabel, View.VISIBLE)
                        views.setViewVisibility(R.id.tvLastDose, View.VISIBLE)
                        views.setViewVisibility(R.id.tvDoseUnit, View.VISIBLE)
                        views.setViewVisibility(R.id.tvInjectionTime, View.VISIBLE)
                    } else {
                        // Только если вообще не было инъекций - скрываем
                        views.setViewVisibility(R.id.tvInjectionLabel, View.GONE)
                        views.setViewVisibility(R.id.tvLastDose, View.GONE)
                        views.setViewVisibility(R.id.tvDoseUnit, View.GONE)
                        views.setViewVisibility(R.id.tvInjectionTime, View.GONE)
                    }

                    // Block 2+3: Active insulin & IOB
                    if (!activeInsulinManager.isEnabled) {
                        views.setViewVisibility(R.id.activeInsulinContainer, View.GONE)
                        views.setViewVisibility(R.id.iobContainer, View.GONE)
                    } else {
                        // Two figures are shown. iob is the manager's own totalActive. totalActive
                        // is recomputed here from the bolus list and skips boluses older than
                        // maxDurationHours. For example, with 4 hours the limit is 240 minutes,
                        // and a 2.0 U bolus 60 minutes old adds 2.0 × getRemainingFraction(60,
                        // 240).
                        val result = activeInsulinManager.calculateActiveInsulin()
                        val iob = result.totalActive
                        val totalActive = result.boluses.fold(0.0) { sum, bolus ->
                            // Whole minutes since the bolus
                            val minsAgo = ((System.currentTimeMillis() - bolus.timestamp) / 60000L).toFloat()
                            val maxMins = result.maxDurationHours * 60f
                            if (minsAgo >= maxMins) sum
                            else sum + bolus.dose * activeInsulinManager.getRemainingFraction(minsAgo, maxMins)
                        }.toFloat()

                        // Active insulin block visibility and color
                        val showStrength = prefs.getBoolean("widget_show_strength", true)
                        // The block appears only above 0.1 U. The colour steps at 1, 2 and 4 U,
                        // each bound exclusive; for example, 3.0 falls in the band above 2 and 1.5
                        // in the band above 1.
                        if (showStrength && totalActive > 0.1f) {
                            views.setTextViewText(R.id.tvActiveInsulin, DoseFormatter.format(totalActive))
                            val color = when {
                                totalActive > 4.0f -> android.graphics.Color.parseColor("#F44336")
                                totalActive > 2.0f -> android.graphics.Color.parseColor("#FF9800")
                                totalActive > 1.0f -> android.graphics.Color.parseColor("#FFC107")
                                else -> android.graphics.Color.parseColor("#4CAF50")
                            }
                            views.setTextColor(R.id.tvActiveInsulin, color)
                            views.setFloat(R.id.tvActiveInsulin, "setAlpha", 1.0f)
                            views.setViewVisibility(R.id.activeInsulinContainer, View.VISIBLE)
                        } else {
                            views.setViewVisibility(R.id.activeInsulinContainer, View.GONE)
                        }

                        // IOB block visibility and color
                        val showIOB = prefs.getBoolean("widget_show_iob", true)
                        // IOB is shown above 0.05 U, with colour steps above 1 and above 2; for
                        // example, 0.8 gets the lowest colour band.
                        if (showIOB && iob > 0.05f) {
                            views.setTextViewText(R.id.tvIOB, DoseFormatter.format(iob))
                            val color = when {
                                iob > 2.0f -> android.graphics.Color.parseColor("#F44336")
                                iob > 1.0f -> android.graphics.Color.parseColor("#FF9800")
                                else -> android.graphics.Color.parseColor("#64B5F6")
                            }
                            views.setTextColor(R.id.tvIOB, color)
                            views.setFloat(R.id.tvIOB, "setAlpha", 1.0f)
                            views.setViewVisibility(R.id.iobContainer, View.VISIBLE)
                        } else {
                            views.setViewVisibility(R.id.iobContainer, View.GONE)
                        }

                        // If both blocks are hidden, hide both containers
                        val shouldShowStrength = showStrength && totalActive > 0.1f
                        val shouldShowIOB = showIOB && iob > 0.05f
                        if (!shouldShowStrength && !shouldShowIOB) {
                            views.setViewVisibility(R.id.activeInsulinContainer, View.GONE)
                            views.setViewVisibility(R.id.iobContainer, View.GONE)
                        }
                    }
                }

                // Nothing is sent to the launcher until this call, so every earlier change to
                // views takes effect at once.
                appWidgetManager.updateAppWidget(appWidgetId, views)
                android.util.Log.d("GlucoseWidget", "Widget $appWidgetId updated OK (hasFreshData=$isDataRecent)")
            } catch (e: Exception) {
                android.util.Log.e("GlucoseWidget", "Error updating widget $appWidgetId", e)
            }
        }

        /**
         * Покрасить точки GDIA на 3 цвета в зависимости от значений ГС.
         * Точки: [начало] [середина] [конец/текущее]
         * Цвета: 🔴 красный (<3.9, >10), 🟠 оранжевый (3.9-4.4, 8.0-10.0), 🟢 зелёный (4.4-8.0)
         */
        private fun applyDotColors(views: RemoteViews, record: GlucoseImpactRecord) {
            val glucoseData = record.glucoseReadings
            if (glucoseData.isEmpty()) {
                views.setViewVisibility(R.id.gdiaDotsContainer, View.GONE)
                return
            }

            // The first dot uses the record's startGlucose, not the first reading in the list.
            val startMgdl = record.startGlucose
            val currentMgdl = glucoseData.last().glucose
            // For 5 readings the middle index is 2. For 4 it is also 2, the upper of the two
            // middle readings. With a single reading the middle dot repeats the start value, and
            // that one reading is also the current value.
            val midIndex = glucoseData.size / 2
            val midMgdl = if (glucoseData.size > 1) glucoseData[midIndex].glucose else startMgdl

            // Точка 1: начало
            val color1 = getGlucoseColor(startMgdl)
            // Точка 2: середина
            val color2 = getGlucoseColor(midMgdl)
            // Точка 3: текущее
            val color3 = getGlucoseColor(currentMgdl)

            // Применяем цвет к каждой точке через setColorFilter
            try {
                // Each tint is applied to a dot by calling setColorFilter through reflection; if
                // that fails, the dot row is hidden rather than shown untinted.
                views.setInt(R.id.dot1, "setColorFilter", color1)
                views.setInt(R.id.dot2, "setColorFilter", color2)
                views.setInt(R.id.dot3, "setColorFilter", color3)
                views.setViewVisibility(R.id.gdiaDotsContainer, View.VISIBLE)
            } catch (e: Exception) {
                android.util.Log.w("GlucoseWidget", "Cannot set color filter on dots", e)
                views.setViewVisibility(R.id.gdiaDotsContainer, View.GONE)
            }
        }

        /**
         * Цвет точки GDIA по значению ГС:
         * < 3.9 → 🔴 Гипо (красный)
         * 3.9–4.4 → 🟠 внимание (оранжевый)
         * 4.4–8.0 → 🟢 норма (зелёный)
         * 8.0–10.0 → 🟠 внимание (оранжевый)
         * > 10.0 → 🔴 Гипер (красный)
         */
        private fun getGlucoseColor(mgdl: Float): Int = when {
            // Boundary cases: 3.9 is orange, 4.4 and 8.0 are green, 10.0 is orange and 10.1 is
            // red, because of the mix of < and <= tests.
            mgdl < 3.9 -> android.graphics.Color.parseColor("#F44336")  // 🔴 Red
            mgdl < 4.4 -> android.graphics.Color.parseColor("#FF9800")  // 🟠 Orange
            mgdl <= 8.0 -> android.graphics.Color.parseColor("#4CAF50") // 🟢 Green
            mgdl <= 10.0 -> android.graphics.Color.parseColor("#FF9800") // 🟠 Orange
            else -> android.graphics.Color.parseColor("#F44336")         // 🔴 Red
        }

        /**
         * Matching is exact and case-sensitive; an empty string or any unrecognised direction gets
         * the flat arrow.
         */
        private fun getTrendArrowResource(direction: String): Int = when (direction) {
            "DoubleUp" -> R.drawable.ic_arrow_double_up
            "SingleUp" -> R.drawable.ic_arrow_up
            "FortyFiveUp" -> R.drawable.ic_arrow_up_right
            "Flat" -> R.drawable.ic_arrow_flat
            "FortyFiveDown" -> R.drawable.ic_arrow_down_right
            "SingleDown" -> R.drawable.ic_arrow_down
            "DoubleDown" -> R.drawable.ic_arrow_double_down
            else -> R.drawable.ic_arrow_flat
        }
    }
}
