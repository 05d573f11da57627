/*
 * Refreshes the granted-permission count, then picks one status message: full access, no change
 * from the count recorded before the last request (which also opens the Health Connect settings),
 * or a partial count.
 */
package app.health.setup

import runtime.StateSlot as Counter
import runtime.StateHolder
import android.content.Context
import health.HealthClient

internal suspend fun accessStatusUpdate(
    allTypes: Int, context: Context, client: HealthClient, granted: Counter,
    statusMsg: StateHolder<String>, accessStatus: StateHolder<String>,
    requiredSize: Counter
) {
    countGranted(client, granted, statusMsg)
    if (granted.count == allTypes) {
        accessStatus.value = "✅ Доступ ко всем данным выдан"
    } else if (granted.count == requiredSize.count) {
        accessStatus.value = "Включите нужные разрешения на открывшейся странице Health Connect"
        openHealthConnectSettings(context)
    } else {
        accessStatus.value = "Выдан доступ к ${granted.count} из $allTypes типов данных"
    }
}
