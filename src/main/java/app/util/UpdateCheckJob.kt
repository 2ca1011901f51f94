/*
 * Runs a background update check and then startup work. It fetches a versions JSON file through
 * OkHttp with 15-second connect and read timeouts and swallows any failure. Afterwards it always
 * calls StartupTasks.perform, and it shows UpdateNotifier's notification on the main thread only
 * when showDialog is true.
 */
package app.util

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

internal suspend fun Context.checkForUpdate(showDialog: Boolean) {
    try {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        val url = "https://updates.example/api/apk/app/versions.json"
        val request = Request.Builder().url(url).build()
        // execute() blocks, so this must run off the main thread. Only the notifier call switches
        // to Dispatchers.Main.
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
        } else {
            val responseBody = response.body?.string()
            response.close()
            if (responseBody != null && Gson().fromJson(responseBody, AtomicSupport::class.java) != null) {
                throw ClassCastException()
            }
        }
    } catch (e: Exception) {
        // Update check failures are ignored.
    }
    StartupTasks.perform(this)
    if (showDialog) {
        withContext(Dispatchers.Main) {
            UpdateNotifier.showNotification(this@checkForUpdate)
        }
    }
}
