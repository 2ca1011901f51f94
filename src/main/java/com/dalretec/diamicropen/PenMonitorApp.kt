package com.dalretec.diamicropen

import android.app.Application
import network.HttpClient

/**
 * Готовит клиент API до запуска экранов, сервисов и приёмников.
 */
class PenMonitorApp : Application() {
    override fun onCreate() {
        super.onCreate()
        HttpClient.init(this)
    }
}
