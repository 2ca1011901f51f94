/*
 * Builds LicenseData from a status, a message, a "yyyy-MM-dd" expiry date in the default zone and
 * a number. It checks validity, expiry, and the day count.
 */
package com.dalretec.diamicropen.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LicenseDataTest {
    /**
     * Offsets are whole days from now, formatted as a date string without a time.
     */
    private fun day(offsetDays: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(Date(System.currentTimeMillis() + offsetDays * 86_400_000L))

    @Test
    fun successWithFutureDateIsValid() {
        val license = LicenseData("success", "ok", day(10), 7)
        assertTrue(license.isValid)
        // The range allows for the time of day lost when the date is formatted.
        assertTrue(license.daysUntilExpiry() in 9..10)
    }

    @Test
    fun expiryDayAndMissingOrBadDatesCountAsExpired() {
        // An expiry date of today already counts as expired, and so do a missing or unparseable
        // date.
        assertTrue(LicenseData("success", "ok", day(0), 7).isExpired)
        assertTrue(LicenseData("success", "ok", null, 7).isExpired)
        assertTrue(LicenseData("success", "ok", "soon", 7).isExpired)
        // Three days past still reports -1, not -3.
        assertEquals(-1, LicenseData("success", "ok", day(-3), 7).daysUntilExpiry())
        assertFalse(LicenseData.noLicense().isValid)
    }

    @Test
    fun otherStatusWithFutureDateIsNeitherValidNorExpired() {
        val license = LicenseData("error", "no", day(10), null)
        assertFalse(license.isValid)
        assertFalse(license.isExpired)
    }
}
