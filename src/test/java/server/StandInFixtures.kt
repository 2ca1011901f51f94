package server

import app.data.LocalDataManager
import com.dalretec.diamicropen.data.model.LicenseData
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

/** Hands the stand-in a device's readings (kind: pen, archive or glucose) for the given key. */
fun PenServerStandIn.store(key: String, kind: String, body: Any) {
    val connection = URL("${baseUrl()}store/$kind?key=$key").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
    check(connection.responseCode == 200)
}

/** The stored state an earlier successful licence check leaves behind. */
fun seedValidLicence(prefs: LocalDataManager, expiry: String = "2099-12-31") {
    val now = System.currentTimeMillis()
    prefs.saveLicenseData(LicenseData("success", "ok", expiry, 7))
    prefs.prefs.edit().putString("license_status", "valid").putLong("license_check_time", now)
        .putLong("license_success_time", now).apply()
}
