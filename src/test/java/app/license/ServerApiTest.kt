/*
 * Runs the repositories over HTTP against PenServerStandIn, which setUp starts and tearDown stops.
 * Each test stores data under an API key and a kind ("pen", "archive", "glucose"), then checks
 * what the repositories parse and which error messages they return. One test swaps in a server
 * that answers 500 to everything, and then a closed port, to cover server and connection failures.
 */
package app.license

import app.data.LocalDataManager
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import network.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PenServerStandIn
import server.seedValidLicence
import server.store
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    private val key = "K1"
    private val now = System.currentTimeMillis()
    private lateinit var server: PenServerStandIn
    private lateinit var prefs: LocalDataManager

    @Before
    fun setUp() {
        server = PenServerStandIn(0).apply { start() }
        // HttpClient.api is a single global, so each test re-points it before any repository call.
        HttpClient.setBaseUrl(server.baseUrl())
        prefs = LocalDataManager(RuntimeEnvironment.getApplication())
        prefs.setApiKey(key)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun penDataForKeyIsNewInjectionAndUnknownKeyFails() = runBlocking {
        server.store(key, "pen", mapOf("device_id" to "pen-1", "battery" to 80, "insulin_remaining" to 120.5,
            "insulin_type" to "Rapid", "last_dose" to 4.5, "last_injection_date_ms" to now - 60_000))
        val update = PenRepository(prefs).updatePenData(key).getOrThrow()
        assertEquals("pen-1", update.penData.deviceId)
        assertEquals(120.5f, update.penData.insulinRemaining)
        assertEquals(now - 60_000, update.penData.lastInjectionTime)
        assertTrue(update.isNewInjection)
        assertFalse(update.isBatteryLow)

        // A key with no stored pen data fails with this message.
        assertEquals("Нет данных о ручке", PenRepository(prefs).updatePenData("other").exceptionOrNull()?.message)
    }

    @Test
    fun archiveKeepsOnlyInjectionsWithDose() = runBlocking {
        fun entry(id: Int, type: String, dose: Double?, ageHours: Long) = mapOf("id" to id, "user_id" to 7,
            "event_type" to type, "dose" to dose, "created_at" to "", "created_at_ms" to now - ageHours * 3_600_000)
        server.store(key, "archive", listOf(entry(1, "injection", 3.0, 1), entry(2, "injection", 0.0, 2),
            entry(3, "cartridge", 5.0, 3), entry(4, "injection", 6.0, 50), entry(5, "injection", 2.0, 5)))

        val shown = PenArchiveFetcher().fetchPenArchive(key, 48).getOrThrow()
        assertEquals(listOf(1, 5), shown.map { it.id })
    }

    @Test
    fun newestGlucoseWithDeltaAndDirection() = runBlocking {
        server.store(key, "glucose", listOf(mapOf("sgv" to 110, "delta" to -2.0, "direction" to "Flat", "mills" to now - 300_000),
            mapOf("sgv" to 126, "delta" to 16.0, "direction" to "SingleUp", "mills" to now)))
        // The newest reading by mills, 126, is returned together with its own delta and direction.
        // An unknown key gets a 401.
        val glucose = GlucoseRepository().fetchGlucoseData(key, 1).getOrThrow()!!
        assertEquals(126, glucose.sgv)
        assertEquals(16.0, glucose.delta, 0.0)
        assertEquals("SingleUp", glucose.direction)
        assertEquals("Ошибка сервера: 401", GlucoseRepository().fetchGlucoseData("other", 1).exceptionOrNull()?.message)
    }

    @Test
    fun refusedLicenceLeavesExpiredStatus() = runBlocking {
        // Stored valid-licence state is refreshed against the server, and the refusal is written
        // back as "expired".
        seedValidLicence(prefs)
        val repository = LicenseRepository(prefs)
        val result = repository.refreshLicense().getOrThrow()
        assertFalse(result.isValid)
        assertTrue(result.isExpired && result.serverAvailable)
        assertEquals("expired", prefs.prefs.getString("license_status", null))
        assertFalse(repository.prefs.hasValidLicense())
        assertTrue(repository.shouldOpenLicense())
        assertFalse(repository.isCheckDue())
    }

    @Test
    fun serverErrorFailsAndUnreachableServerFallsBackToStoredLicence() = runBlocking {
        // Port 0 picks a free port. The handler sends a 500 with no body to every path.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        failing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        failing.start()
        HttpClient.setBaseUrl("http://127.0.0.1:${failing.address.port}/")
        // The licence check reports no status code, while the pen update includes it.
        assertEquals("Ошибка сервера", LicenseRepository(prefs).checkLicense(key, true).exceptionOrNull()?.message)
        assertEquals("Ошибка сервера: 500", PenRepository(prefs).updatePenData(key).exceptionOrNull()?.message)
        failing.stop(0)

        // Binding and closing a socket yields a port nothing listens on, so connections are
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        HttpClient.setBaseUrl("http://127.0.0.1:$closedPort/")
        // With no stored licence an unreachable server still gives a result, just an invalid one.
        // Once a valid licence is seeded, the same call succeeds offline with serverAvailable
        // false.
        assertFalse(LicenseRepository(prefs).checkLicense(key, true).getOrThrow().isValid)
        seedValidLicence(prefs)
        val offline = LicenseRepository(prefs).checkLicense(key, true).getOrThrow()
        assertTrue(offline.isValid && !offline.serverAvailable)
        assertTrue(PenRepository(prefs).updatePenData(key).exceptionOrNull()!!.message!!.startsWith("Ошибка подключения"))
    }
}
