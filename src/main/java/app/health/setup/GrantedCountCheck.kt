package app.health.setup

import runtime.StateSlot as Counter
import runtime.StateHolder
import pairing.PairingStore as HealthClient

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
