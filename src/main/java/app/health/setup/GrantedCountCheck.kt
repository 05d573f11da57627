package app.health.setup

import F.Counter
import F.StateHolder
import h1.HealthClient

/**
 * Refreshes the granted count and status message through countGranted.
 */
internal suspend fun grantedCountCheck(
    client: HealthClient,
    granted: Counter,
    statusMsg: StateHolder<String>,
) {
    countGranted(client, granted, statusMsg)
}
