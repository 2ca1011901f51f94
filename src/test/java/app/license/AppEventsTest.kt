/*
 * Checks that postValue from a background thread reaches an observer only after the main looper
 * runs. Both the observer and the LiveData value then hold the posted reading.
 */
package app.license

import android.os.Looper
import androidx.lifecycle.Observer
import com.dalretec.diamicropen.data.model.GlucoseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AppEventsTest {
    @Test
    fun valuePostedFromServiceThreadReachesObserverOnMainThread() {
        val received = mutableListOf<GlucoseData?>()
        val observer = Observer<GlucoseData?> { received.add(it) }
        AppEvents.glucoseData.observeForever(observer)
        val data = GlucoseData(126, 4.0, "Flat", 1_000L, null)
        try {
            // join waits for the post itself. Robolectric's paused main looper still holds the
            // delivery, so nothing is received yet.
            thread { AppEvents.glucoseData.postValue(data) }.join()
            assertTrue(received.none { it == data })

            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(data, received.last())
            assertEquals(data, AppEvents.glucoseData.value)
        } finally {
            // AppEvents is shared process-wide, so the observer is removed even when an assertion
            // fails.
            AppEvents.glucoseData.removeObserver(observer)
        }
    }
}
