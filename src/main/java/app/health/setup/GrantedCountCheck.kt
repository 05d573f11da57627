/*
 * Refreshes the granted count and status message by calling countGranted, with no other step.
 */
package app.health.setup

import runtime.StateSlot as Counter
import runtime.StateHolder
import health.HealthClient

internal suspend fun grantedCountCheck(
    client: HealthClient,
    granted: Counter,
    statusMsg: StateHolder<String>,
) {
    countGranted(client, granted, statusMsg)
}
