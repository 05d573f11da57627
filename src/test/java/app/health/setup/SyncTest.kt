/*
 * Covers sending Health Connect records to the bot server. A manual sync sends only what is new
 * since the last one, and the hourly job is scheduled while paired and reads every page. A failed
 * sync keeps the last sync time. Each test pairs with its own BotServer and grants every
 * permission first.
 */
package app.health.setup

import bot.BotServer
import health.HealthClient
import health.Record
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private const val SYNC = "tap 🔄  Синхронизировать сейчас"

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val server = BotServer(0)

    @After
    fun stop() = server.stop()

    /**
     * Grants every permission after pairing, since HealthClient throws SecurityException on
     * reading an ungranted type.
     */
    private fun pairedConsole() = DeviceConsole().start().apply {
        pair(server)
        run("allow")
    }

    @Test
    fun syncNowUploadsTheRecordsSinceTheLastSync() {
        val console = pairedConsole()
        console.run("record Steps 1200")
        console.run("record Weight 81.5")
        console.run(SYNC)
        assertEquals(listOf("Steps", "Weight"), server.received.map { it.getString("type") })
        assertTrue(console.screen(), "Отправлено записей: 2" in console.screen())
        assertTrue(console.screen(), Regex("Последняя: \\d\\d\\.\\d\\d \\d\\d:\\d\\d · авто раз в час").containsMatchIn(console.screen()))
        // Nothing was recorded after the first sync, so the second sends no record.
        console.run(SYNC)
        assertEquals(2, server.received.size)
        assertTrue(console.screen(), "Отправлено записей: 0" in console.screen())
    }

    @Test
    fun hourlyJobIsScheduledWhenPairedAndUploadsEveryPage() {
        val unpaired = DeviceConsole().start()
        assertNull(unpaired.syncJob())
        val console = pairedConsole()
        assertNotNull(console.syncJob())
        // With all jobs cancelled, a new console must schedule the job again because the pairing
        // is still stored.
        console.activity.getSystemService(android.app.job.JobScheduler::class.java)!!.cancelAll()
        val restarted = DeviceConsole().start()
        assertNotNull(restarted.syncJob())
        val client = HealthClient.getOrCreate(restarted.activity)
        // 101 records exceed HealthClient's 100-record page: the first read returns 100 records
        // and token "100", the second returns the last record.
        repeat(101) { client.insert(Record(RECORD_TYPES[0], Instant.now(), it.toDouble())) }
        restarted.run("job")
        assertEquals(101, server.received.size)
    }

    @Test
    fun failedSyncShowsTheErrorAndKeepsTheLastSync() {
        val console = pairedConsole()
        console.run(SYNC)
        val lastSync = console.prefs().getString("last_sync_at", null)
        // With the server stopped the upload fails, so last_sync_at must stay as the first sync
        // left it.
        server.stop()
        console.run(SYNC)
        assertTrue(console.screen(), "Ошибка: " in console.screen())
        assertEquals(lastSync, console.prefs().getString("last_sync_at", null))
    }
}
