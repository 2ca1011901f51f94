/*
 * Checks dose text: whole values drop the fraction, others keep one decimal, with 1.26 rounding to
 * 1.3.
 */
package formatting

import org.junit.Assert.assertEquals
import org.junit.Test

class DoseFormatterTest {
    @Test
    fun wholeDosesHaveNoFractionOthersOneDigit() {
        assertEquals("4", DoseFormatter.formatDose(4f))
        assertEquals("2.5", DoseFormatter.formatDose(2.5f))
        assertEquals("1.3", DoseFormatter.format(1.26f))
    }
}
