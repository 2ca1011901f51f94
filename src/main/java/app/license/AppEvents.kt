/*
 * Holds process-wide LiveData streams that the monitoring service writes to and screens observe.
 * Each field is one shared instance, so an observer attached later still gets the last value
 * posted.
 */
package app.license

import androidx.lifecycle.MutableLiveData
import com.dalretec.diamicropen.data.model.ActiveInsulinResult
import com.dalretec.diamicropen.data.model.GlucoseData
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry
import com.dalretec.diamicropen.data.model.PenData
import com.dalretec.diamicropen.data.model.RapidChangeEvent

/**
 * Потоки данных от PenMonitorService к экранам.
 */
object AppEvents {
    /**
     * The nullable types let a producer clear a stream by posting null.
     */
    val penData = MutableLiveData<PenData?>()
    val lastPenUpdateTime = MutableLiveData<Long>()
    val glucoseData = MutableLiveData<GlucoseData?>()
    val glucoseHistory = MutableLiveData<List<GlucoseHistoryEntry>>()
    val glucoseAlerts = MutableLiveData<GlucoseAlertEvent?>()
    val rapidChanges = MutableLiveData<RapidChangeEvent?>()
    val notificationEvents = MutableLiveData<NotificationEvent?>()
    val activeInsulin = MutableLiveData<ActiveInsulinResult?>()

    // true — данные глюкозы устарели
    val dataStatus = MutableLiveData<Boolean>()
}
