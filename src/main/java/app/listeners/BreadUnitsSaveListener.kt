package app.listeners

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord
import com.dalretec.diamicropen.ui.screens.GlucoseImpactActivity
import kotlin.jvm.internal.Ref

/**
 * Click-listener для кнопки сохранения данных о еде: обновляет ХЕ и время до еды
 * в активной записи и показывает рассчитанный хлебный фактор.
 */
class BreadUnitsSaveListener(
    val breadUnitsTenths: Ref.IntRef,
    val mealTimeOptions: List<Pair<Int, String>>,
    val mealTimeSpinner: Spinner,
    val activity: GlucoseImpactActivity,
    val record: GlucoseImpactRecord,
    val statusText: TextView,
    val saveButton: Button
) : View.OnClickListener {
    /**
     * Save the entered bread units and minutes to the meal on the matching record, then show the
     * bread factor. Nothing is shown when no record was saved.
     */
    override fun onClick(v: View) {
        // The counter holds tenths, so 25 becomes 2.5 bread units.
        val breadUnits = breadUnitsTenths.element / 10f
        val minutesToMeal = mealTimeOptions[mealTimeSpinner.selectedItemPosition].first

        // Завершённые записи не редактируются.
        val bolusId = record.bolusId
        // Work on a mutable copy of all records, replace one entry, then save the whole list back.
        val records = activity.manager.getAllRecords().toMutableList()
        val updateIndex = records.indexOfFirst { it.bolusId == bolusId }
        if (updateIndex == -1) {
            Log.w("GlucoseImpactManager", "Record not found for bolusId=$bolusId")
            return
        } else if (!records[updateIndex].isActive(activity.manager.insulinModel.getDurationHours())) {
            Log.w("GlucoseImpactManager", "Cannot edit completed record bolusId=$bolusId")
            return
        } else {
            // Stored values are clamped: minutes to -30..30, bread units to at least 0. For
            // example, 45 minutes is stored as 30.
            records[updateIndex] = records[updateIndex].copy(
                minutesToMeal = minutesToMeal.coerceIn(-30, 30),
                breadUnits = breadUnits.coerceAtLeast(0f)
            )
            activity.manager.saveRecords(records)
            Log.d("GlucoseImpactManager", "✅ Meal data updated: bolusId=$bolusId, breadUnits=$breadUnits, minutesToMeal=$minutesToMeal")
        }

        statusText.visibility = View.VISIBLE
        saveButton.text = "Обновить"  // Меняем текст кнопки

        // The factor is built from the unclamped input on a copy of the record held by this
        // listener, not from the stored record, so it can differ from what was saved.
        val breadFactor = record.copy(
            minutesToMeal = minutesToMeal,
            breadUnits = breadUnits
        ).calculateBreadFactor()
        breadFactor?.let { factor ->
            val factorText = String.format("%.1f", factor)
            // Below 0.8 is marked low and above 1.5 high; both bounds count as normal.
            val status = when {
                factor < 0.8f -> "⚠️ Ниже нормы"
                factor > 1.5f -> "⚠️ Выше нормы"
                else -> "✅ В норме"
            }
            Toast.makeText(
                activity,
                "Хлебный фактор: $factorText ХЕ/ед\n$status",
                Toast.LENGTH_LONG
            ).show()
        }
        activity.renderBreadFactorSummary()

        Toast.makeText(activity, "Сохранено", Toast.LENGTH_SHORT).show()
    }
}
