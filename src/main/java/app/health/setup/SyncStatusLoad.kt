/*
 * Reloads the sync status text, the connected flag and the last sync time while busy is set.
 */
package app.health.setup

import runtime.StateHolder
import android.content.Context
import java.time.Instant

internal suspend fun syncStatusLoad(
    prefs: PrefsStore, busy: StateHolder<Boolean>,
    context: Context, status: StateHolder<String>, connected: StateHolder<Boolean>, lastSync: StateHolder<Instant?>
){setBusy(busy, true)
    try {
        status.value = SyncStatusReader(context).read()
    } catch (e: Throwable) {
        status.value = "Ошибка: ${e.message}"
    }
    // Факт подключения + время последней выгрузки.
    val p = prefs.preferences
    // The device counts as connected only when both a server and a token are stored.
    connected.value = p.getString("server", null) != null && p.getString("token", null) != null
    val ts = p.getString("last_sync_at", null)
    // With no stored time this stays null, and otherwise the text is parsed as an ISO-8601
    // instant.
    lastSync.value = ts?.let { Instant.parse(it) }
    setBusy(busy, false)
}
