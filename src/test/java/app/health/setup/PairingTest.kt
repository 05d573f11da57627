/*
 * Drives pairing with the bot server from the setup screen by a pasted, typed or scanned code, and
 * checks unpairing and refused codes. Each test runs its own BotServer and stops it afterwards. A
 * pairing must store the server address and token and schedule the sync job, which the helpers
 * here read back for the other tests too.
 */
package app.health.setup

import android.app.job.JobScheduler
import bot.BotServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

internal fun DeviceConsole.pair(server: BotServer) {
    // connect issues a fresh one-time code on every call, so each pairing uses an unused code.
    run("type " + server.connect("Anna"))
    run("tap Подключить")
}

internal fun DeviceConsole.syncJob() = activity.getSystemService(JobScheduler::class.java)!!.getPendingJob(HealthConnectHelper.SYNC_JOB_ID)

internal fun DeviceConsole.prefs() = PrefsStore(activity).preferences

private const val PAIRED = "Подключено! Выдайте доступ к Health Connect."

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    /**
     * Port 0 lets the system choose a free port, which server.address then reports.
     */
    private val server = BotServer(0)

    @After
    fun stop() = server.stop()

    @Test
    fun pairsByPastedCode() {
        val console = DeviceConsole().start()
        console.run("clip " + server.connect("Anna"))
        console.run("tap Вставить")
        console.run("tap Подключить")
        val screen = console.screen()
        assertTrue(screen, PAIRED in screen)
        // Pairing goes straight on to the Health Connect permission request, shown as an activity
        // awaiting its result.
        assertTrue(screen, "» waiting: androidx.health.ACTION_REQUEST_PERMISSIONS" in screen)
        assertTrue(screen, "[ Подключить ] (disabled)" in screen)
        assertEquals(server.address, console.prefs().getString("server", null))
        assertNotNull(console.prefs().getString("token", null))
        assertNotNull(console.syncJob())
        console.run("tap Понятно")
        assertFalse(PAIRED in console.screen())
    }

    @Test
    fun refusesAUsedCodeAndTextThatIsNoCode() {
        val console = DeviceConsole().start()
        console.pair(server)
        console.run("tap Отключить устройство")
        assertNull(console.prefs().getString("token", null))
        assertNull(console.prefs().getString("server", null))
        assertNull(console.syncJob())
        // This sends the code already used for pairing again, which the server refuses with 403
        // and the used-code message.
        console.run("tap Подключить")
        assertTrue(console.screen(), "Не удалось подключиться: код уже использован" in console.screen())
        // JSON with a code but no server is refused as no code, and nothing is stored.
        console.run("type {\"code\": \"abc\"}")
        console.run("tap Подключить")
        assertTrue(console.screen(), "Это не код" in console.screen())
        assertNull(console.prefs().getString("token", null))
    }

    @Test
    fun pairsByScanAndIgnoresACancelledScan() {
        val console = DeviceConsole().start()
        val before = console.screen()
        console.run("tap 📷  Сканировать QR")
        // A scan with no text is a cancelled scan and must leave the screen unchanged.
        console.run("scan")
        assertEquals(before, console.screen())
        console.run("tap 📷  Сканировать QR")
        console.run("scan " + server.connect("Anna"))
        assertTrue(console.screen(), PAIRED in console.screen())
        assertNotNull(console.prefs().getString("token", null))
    }
}
