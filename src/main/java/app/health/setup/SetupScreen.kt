/*
 * Builds the setup screen pass by pass. SetupScreen remembers its scope, client, preferences and
 * state holders in slot order, and wires two activity launchers and the click handlers to them. It
 * starts two checks on the first pass, then emits four section cards with status lines between
 * them. All coroutines run in one MainScope kept across passes, and their writes to the state
 * holders shape the next pass.
 */
package app.health.setup

import activity.ActivityLauncher
import android.app.Activity
import android.app.job.JobScheduler
import health.HealthClient
import health.PermissionContract
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import material.ButtonComposables
import material.TextComposables
import runtime.SlotMarkers
import runtime.StateHolder
import runtime.StateSlot
import runtime.UiComposer
import scan.ScanContract

/** The screen, as MainActivity's root surface shows it. */
@JvmField val screenContent = ActionRenderer(0, 0)

/** The root surface of the screen. */
object SetupCard {
    @JvmStatic fun show(content: (UiComposer, Int) -> Any?, composer: UiComposer, changed: Int) {
        content(composer, changed)
    }
}

// Remembered values are read back in call order, so each remember call runs on every pass.
@Suppress("UNCHECKED_CAST")
private inline fun <T> UiComposer.remember(create: () -> T): T {
    // On the first pass the slot holds EMPTY, so create runs and its value is stored; later passes
    // return the stored value and create does not run again.
    val stored = nextSlot()
    return if (stored === SlotMarkers.EMPTY) create().also { updateValue(it) } else stored as T
}

private fun line(text: String, composer: UiComposer) {
    // Empty text emits nothing, so a status line that is not set takes no row.
    if (text.isNotEmpty()) {
        TextComposables.show(text, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070)
    }
}

/**
 * The setup screen: pairing with the bot (by QR scan or pasted code), Health Connect access and sync.
 */
@Suppress("UNCHECKED_CAST")
fun SetupScreen(changed: Int, composer: UiComposer) {
    val context = composer.context
    val prefs = composer.remember { PrefsStore(context) }
    val scope = composer.remember { MainScope() }
    val client = composer.remember { HealthClient.getOrCreate(context) }
    val code = composer.remember { StateHolder(composer, "") }
    val status = composer.remember { StateHolder(composer, "") }
    val busy = composer.remember { StateHolder(composer, false) }
    // Connected at start only when both server and token are stored; a stored server alone counts
    // as not connected.
    val connected = composer.remember {
        StateHolder(composer, prefs.preferences.getString("server", null) != null && prefs.preferences.getString("token", null) != null)
    }
    val statusMsg = composer.remember { StateHolder(composer, "") }
    val accessStatus = composer.remember { StateHolder(composer, "") }
    val syncing = composer.remember { StateHolder(composer, false) }
    val syncStatus = composer.remember { StateHolder(composer, "") }
    // last_sync_at is written with Instant.toString(), so Instant.parse reads it back; a missing
    // key means no sync yet.
    val lastSync = composer.remember { StateHolder(composer, prefs.preferences.getString("last_sync_at", null)?.let(Instant::parse)) }
    val granted = composer.remember { StateSlot(0) }
    val requiredSize = composer.remember { StateSlot(0) }
    // Must be remembered before scanLauncher, which hands it to BotConnectCallback. Its callback
    // runs after the permission dialog returns and refreshes the access counts in the screen's
    // scope.
    val permLauncher = composer.remember {
        ActivityLauncher(context as Activity, PermissionContract()) {
            scope.launch { accessStatusUpdate(ALL_PERMISSIONS.size, context, client, granted, statusMsg, accessStatus, requiredSize) }
        }
    }
    val scanLauncher = composer.remember {
        ActivityLauncher(context as Activity, ScanContract(),
            BotConnectCallback(scope, prefs, context, status, busy, connected, client, granted, statusMsg, requiredSize, permLauncher))
    }
    val clearStatus = composer.remember { { status.value = "" } }
    val disconnect = composer.remember {
        {
            // All four stored keys are cleared, so the first sync after pairing again reads 30
            // days back. The hourly job is cancelled by the shared id.
            prefs.preferences.edit().remove("server").remove("token").remove("user_name").remove("last_sync_at").apply()
            context.getSystemService(JobScheduler::class.java)?.cancel(HealthConnectHelper.SYNC_JOB_ID)
            lastSync.value = null
            connected.value = false
        }
    }
    // inserting holds while the composer creates rather than reuses, so the two checks start then
    // and not on every pass.
    if (composer.inserting) {
        scope.launch(block = ConnectionCheckJob(prefs, context, null) as suspend CoroutineScope.() -> Unit)
        scope.launch { grantedCountCheck(client, granted, statusMsg) }
    }

    HealthConnectHelper.sectionCard(BotConnectionSection(scanLauncher, busy), composer, 0)
    HealthConnectHelper.sectionCard(
        BotPairingSection(code, connected, status, busy, statusMsg, granted, requiredSize, prefs, context, permLauncher, client, scope), composer, 0)
    // The status line and its clear button appear only while status is non-empty; clearing it
    // hides both on the next pass.
    if (status.value.isNotEmpty()) {
        line(status.value, composer)
        ButtonComposables.filled(clearStatus, null, true, null, null, null, null, null, ButtonLabelContent(5), composer, 0, 0)
    }
    HealthConnectHelper.sectionCard(HealthAccessSection(statusMsg, granted, requiredSize, context, permLauncher, client, scope), composer, 0)
    line(statusMsg.value, composer)
    line(accessStatus.value, composer)
    HealthConnectHelper.sectionCard(
        HealthSyncSection(connected.value, scope, context, prefs, lastSync, syncing, syncStatus, connected), composer, 0)
    line(syncStatus.value, composer)
    // The disconnect button is shown only while connected is true.
    if (connected.value) {
        ButtonComposables.text(disconnect, null, false, null, null, null, ButtonLabelContent(4), composer, 0, 508)
    }
    composer.currentScope().updateScope(ActionRenderer(changed))
}
