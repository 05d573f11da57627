/*
 * Runs one sync, used both by the screen's sync action and by SyncWorker. read loads server and
 * token from the preferences and reads each granted record type between the last sync and now
 * through HealthRecordsRepository. It then uploads the flattened records on the IO dispatcher and,
 * on success, moves last_sync_at to the start of this run.
 */
package app.health.setup

import android.content.Context
import data.HealthRecordsRepository
import health.HealthClient
import health.Record
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import reflect.ClassRef

// The record types read, by the permission that reads each, in ALL_PERMISSIONS order.
internal val RECORD_TYPES = listOf("Steps", "Sleep", "HeartRate", "TotalCaloriesBurned", "Weight", "Exercise")
    .zip(ALL_PERMISSIONS, ::ClassRef)

/**
 * The sync: uploads the records written since the last sync (30 days back the first time) of each
 * type that may be read, and returns the status line.
 */
internal class SyncStatusReader(private val context: Context) {

    suspend fun read(): String {
        val prefs = PrefsStore(context).preferences
        // With no stored server, read throws IllegalStateException with this message before Health
        // Connect is touched.
        val server = checkNotNull(prefs.getString("server", null)) { "устройство не подключено" }
        val token = prefs.getString("token", null)
        val client = HealthClient.getOrCreate(context)
        val repository = HealthRecordsRepository(client)
        val now = Instant.now()
        // now is taken once and serves as both the read's end and the new last_sync_at, so the
        // next run starts exactly where this one ended.
        val since = prefs.getString("last_sync_at", null)?.let(Instant::parse) ?: now.minus(30, ChronoUnit.DAYS)
        val granted = client.getGrantedPermissions()
        val records = JSONArray()
        for (type in RECORD_TYPES.filter { it.permission in granted }) {
            val read = repository.readRecords(type, since, now) as List<*>
            for (record in read.filterIsInstance<Record>()) {
                records.put(JSONObject().put("type", type.name).put("time", record.time.toString()).put("value", record.value))
            }
        }
        val reply = withContext(Dispatchers.IO) { ServerApi(server, token).upload(records) }
        // Written only after upload has returned; a failed upload throws first, so the same window
        // is read again on the next run.
        prefs.edit().putString("last_sync_at", now.toString()).apply()
        return "Отправлено записей: ${reply.getInt("accepted")}"
    }
}
