package formatting

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Дозы в единицах: целая доза без дробной части (4), иначе один знак (2.5).
 */
object DoseFormatter {
    @JvmStatic
    fun formatDose(dose: Float): String =
        DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(dose.toDouble())

    @JvmStatic
    fun format(dose: Float): String = formatDose(dose)
}
