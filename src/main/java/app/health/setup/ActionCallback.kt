/*
 * Wraps one of two suspend actions as a plain no-argument callback. Each secondary constructor
 * captures its arguments in a lambda, and invoke launches that lambda in the given scope. A click
 * therefore returns at once and the work runs as a coroutine.
 */
package app.health.setup

import activity.ActivityLauncher as PermissionLauncher
import android.content.Context
import health.HealthClient
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import runtime.StateHolder
import runtime.StateSlot as Counter

/**
 * The access card's «Выдать разрешения» (the access request) and the sync card's «Синхронизировать
 * сейчас» (syncStatusLoad), each launched in the screen's scope.
 */
internal class ActionCallback private constructor(
    private val scope: CoroutineScope,
    private val action: suspend () -> Unit,
) : () -> Unit {

    constructor(
        statusMsg: StateHolder<String>, granted: Counter, requiredSize: Counter, context: Context,
        launcher: PermissionLauncher, client: HealthClient, scope: CoroutineScope,
    ) : this(scope, { requestHealthAccess(context, client, granted, statusMsg, requiredSize, launcher) })

    constructor(
        scope: CoroutineScope, prefs: PrefsStore, syncing: StateHolder<Boolean>, context: Context,
        status: StateHolder<String>, connected: StateHolder<Boolean>, lastSync: StateHolder<Instant?>,
    ) : this(scope, { syncStatusLoad(prefs, syncing, context, status, connected, lastSync) })

    override fun invoke() {
        // Each call starts a new coroutine, and repeated clicks are not merged, so two runs can
        // overlap.
        scope.launch { action() }
    }
}
