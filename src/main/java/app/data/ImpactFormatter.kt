/*
 * Formats one bolus as a text line: dose, minutes since referenceTime, remaining strength and
 * activity as percentages, and dose times the remaining fraction.
 */
package app.data

import insulin.ActiveInsulinManager
import com.dalretec.diamicropen.data.model.BolusRecord

class ImpactFormatter(
    val referenceTime: Long,
    val insulinModel: ActiveInsulinManager,
    val durationMinutes: Int
) : (BolusRecord) -> String {

    override fun invoke(b: BolusRecord): String {
        // Integer division truncates to whole minutes; String.format below uses the default
        // locale's decimal separator.
        val elapsedMin = (referenceTime - b.timestamp) / 60000
        val strength = ActiveInsulinManager.remainingFractionForGroup(elapsedMin.toFloat(), durationMinutes.toFloat())
        val peakPercent = (insulinModel.getInsulinActivity(elapsedMin.toFloat(), durationMinutes.toFloat()) * 100).toInt()
        val impact = b.dose * strength

        return "${b.dose}U(${elapsedMin}мин,сила=${(strength * 100).toInt()}%," +
                "пик=${peakPercent}%)->${String.format("%.2f", impact)}"
    }
}
