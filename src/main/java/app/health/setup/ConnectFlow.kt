/*
 * Pairs the device using a pasted JSON code. It parses the server and code, registers off the main
 * thread, stores the server, token and name, schedules periodic sync, then starts the Health
 * Connect request. requestHealthAccess builds the permission set, saves the current granted count
 * into requiredSize and launches the system prompt.
 */
package app.health.setup

import runtime.StateSlot as Counter
import runtime.StateHolder
import android.content.Context
import android.os.Build
import activity.ActivityLauncher as PermissionLauncher
import health.HealthClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// ── Логика действий ──

internal suspend fun connectFlow(
    codeText: String, prefs: PrefsStore, context: Context,
    status: StateHolder<String>, busy: StateHolder<Boolean>,
    connected: StateHolder<Boolean>, scope: CoroutineScope,
    client: HealthClient?, granted: Counter,
    statusMsg: StateHolder<String>, requiredSize: Counter,
    launcher: PermissionLauncher
) {
    // Any parse failure, such as text that is not JSON or lacks "server" or "code", becomes null.
    val pay = runCatching {
        val o = JSONObject(codeText.trim())
        PairPayload(o.getString("server"), o.getString("code"))
    }.getOrNull()
    if (pay == null) {
        status.value = "Это не код VesNaNormu. Получите его в боте командой /connect"
        return
    }
    setBusy(busy, true)
    status.value = "Подключаюсь…"
    try {
        val api = ServerApi(pay.server, null)
        val resp = withContext(Dispatchers.IO) {
            // The device label sent to the server is the manufacturer and model joined by a space.
            api.registerByCode(pay.code, Build.MANUFACTURER + " " + Build.MODEL)
        }
        // The server is saved only after registration succeeds, so a failed attempt leaves the
        // stored connection unchanged.
        prefs.preferences.edit().putString("server", pay.server).apply()
        val token = resp.getString("token")
        prefs.preferences.edit().putString("token", token).apply()
        // A blank or missing first_name is stored as null.
        val first = resp.optString("first_name").ifBlank { null }
        prefs.preferences.edit().putString("user_name", first).apply()
        connected.value = true
        schedulePeriodicSync(context)
        status.value = "Подключено! Выдайте доступ к Health Connect."
        // This is launched and not awaited, so busy is cleared before the permission prompt
        // finishes.
        scope.launch { requestHealthAccess(context, client, granted, statusMsg, requiredSize, launcher) }
    } catch (e: Exception) {
        status.value = "Не удалось подключиться: ${e.message}"
    } finally {
        setBusy(busy, false)
    }
}

/**
 * The Health Connect access request, after pairing and from «Выдать разрешения».
 */
internal suspend fun requestHealthAccess(
    context: Context, client: HealthClient?, granted: Counter,
    statusMsg: StateHolder<String>, requiredSize: Counter, launcher: PermissionLauncher
) {
    if (client == null) return
    // Copies into a new set, so the optional additions below leave ALL_PERMISSIONS unchanged and
    // keep its order.
    val req = LinkedHashSet(ALL_PERMISSIONS)
    val features = client.features()
    if (features.statusOf(1) == 2) {
        req.add("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
    }
    if (features.statusOf(4) == 2) {
        req.add("android.permission.health.READ_HEALTH_DATA_HISTORY")
    }
    countGranted(client, granted, statusMsg)
    // This snapshot lets accessStatusUpdate tell whether the request granted anything.
    requiredSize.count = granted.count
    // If the launcher throws, the user is sent to the Health Connect settings instead.
    runCatching { launcher.launch(req) }
        .onFailure { openHealthConnectSettings(context) }
}
