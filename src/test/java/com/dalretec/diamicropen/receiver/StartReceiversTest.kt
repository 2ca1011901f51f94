/*
 * Checks that AlarmReceiver and BootReceiver start nothing until an API key is stored. With a key,
 * the alarm starts PenMonitorService, and boot starts LicenseCheckService and then
 * PenMonitorService.
 */
package com.dalretec.diamicropen.receiver

import android.content.Intent
import app.data.LocalDataManager
import com.dalretec.diamicropen.service.LicenseCheckService
import com.dalretec.diamicropen.service.PenMonitorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarm = Intent("com.dalretec.diamicropen.ALARM_CHECK")
    private val boot = Intent("android.intent.action.BOOT_COMPLETED")

    /**
     * Each call removes one entry from Robolectric's queue of started services, so successive
     * calls return successive starts.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun alarmAndBootStartTheServicesOnlyWithAStoredKey() {
        AlarmReceiver().onReceive(app, alarm)
        BootReceiver().onReceive(app, boot)
        // Neither receiver queued a start without a key.
        assertNull(nextStarted())

        LocalDataManager(app).setApiKey("K1")
        AlarmReceiver().onReceive(app, alarm)
        assertEquals(PenMonitorService::class.java.name, nextStarted())
        BootReceiver().onReceive(app, boot)
        assertEquals(LicenseCheckService::class.java.name, nextStarted())
        assertEquals(PenMonitorService::class.java.name, nextStarted())
    }
}
