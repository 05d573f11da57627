/*
 * Click handler for the connect button. It reads the code once, at click time, and starts
 * ConnectFlow in the screen's scope with the screen's state and the permission launcher.
 */
package app.health.setup

import activity.ActivityLauncher
import android.content.Context
import health.HealthClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import runtime.StateHolder
import runtime.StateSlot

internal class PairingCallback(
    val codeHolder: StateHolder<String>, val status: StateHolder<String>, val connected: StateHolder<Boolean>,
    val busy: StateHolder<Boolean>, val statusMsg: StateHolder<String>, val granted: StateSlot,
    val requiredSize: StateSlot, val prefs: PrefsStore, val context: Context, val launcher: ActivityLauncher,
    val client: HealthClient, val scope: CoroutineScope,
) : () -> Unit {

    // Кнопка «Подключить»: запускает подключение с кодом из поля.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The ConnectFlow built here carries the arguments with a null completion; the copy that
        // create or invoke makes is the one that runs.
        scope.launch(block = ConnectFlow(codeHolder.value, prefs, context, status, busy, connected, scope,
            client, granted, statusMsg, requiredSize, launcher, null) as suspend CoroutineScope.() -> Unit)
    }
}
